-- Schema of the PLE 13.1 screen: the inventory movements and the function that lays them out as
-- the book "Registro de inventario permanente valorizado". Load it once, with psql, into the
-- database named in src/main/resources/ple.properties.

-- One row per inventory movement; the costs are unit costs.
create table kardex (
    id serial primary key,
    id_almacen integer not null,
    fecha date not null,
    tipo_doc varchar(2),
    serie varchar(20),
    numero varchar(20),
    tipo_operacion varchar(2),
    codigo varchar(24) not null,
    descripcion varchar(100),
    unidad varchar(3) not null default 'NIU',
    tipo_existencia varchar(2) not null default '01',
    cant_ingreso numeric not null default 0,
    costo_ingreso numeric not null default 0,
    cant_salida numeric not null default 0,
    costo_salida numeric not null default 0
);

-- One PLE 13.1 line for each movement of the almacen dated from fecha_ini to fecha_fin
-- (dd/mm/yyyy), ordered by fecha then id. The saldo is the running balance of the codigo in the
-- almacen, movements before fecha_ini included.
create function fn_pleinventariovalorizado(fecha_ini varchar, fecha_fin varchar, id_almacen integer)
returns table (linea text) language sql as $$
    select format(repeat('%s|', 26), to_char(m.fecha, 'YYYYMM') || '00', m.id, 'M' || m.id, '0000', 9,
            m.tipo_existencia, m.codigo, '', to_char(m.fecha, 'DD/MM/YYYY'), m.tipo_doc, m.serie, m.numero,
            m.tipo_operacion, m.descripcion, m.unidad, 1,
            round(m.cant_ingreso, 2), round(m.costo_ingreso, 2), round(m.cant_ingreso * m.costo_ingreso, 2),
            round(m.cant_salida, 2), round(m.costo_salida, 2), round(m.cant_salida * m.costo_salida, 2),
            round(m.saldo_cantidad, 2),
            round(case when m.saldo_cantidad = 0 then 0 else m.saldo_total / m.saldo_cantidad end, 2),
            round(m.saldo_total, 2), 1)
    from (select k.*,
                sum(k.cant_ingreso - k.cant_salida) over w as saldo_cantidad,
                sum(k.cant_ingreso * k.costo_ingreso - k.cant_salida * k.costo_salida) over w as saldo_total
            from kardex k
            where k.id_almacen = fn_pleinventariovalorizado.id_almacen
                and k.fecha <= to_date(fecha_fin, 'DD/MM/YYYY')
            window w as (partition by k.codigo order by k.fecha, k.id)) m
    where m.fecha >= to_date(fecha_ini, 'DD/MM/YYYY')
    order by m.fecha, m.id
$$;
