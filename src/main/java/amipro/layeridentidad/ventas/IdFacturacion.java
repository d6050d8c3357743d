package amipro.layeridentidad.ventas;

/**
 * The period and almacen of a query; the dates are text in dd/MM/yyyy.
 */
public class IdFacturacion {

    private String fecha_ini;
    private String fecha_fin;
    private int id_almacen;

    public String getFecha_ini() {
        return fecha_ini;
    }

    public void setFecha_ini(String fecha_ini) {
        this.fecha_ini = fecha_ini;
    }

    public String getFecha_fin() {
        return fecha_fin;
    }

    public void setFecha_fin(String fecha_fin) {
        this.fecha_fin = fecha_fin;
    }

    public int getId_almacen() {
        return id_almacen;
    }

    public void setId_almacen(int id_almacen) {
        this.id_almacen = id_almacen;
    }
}
