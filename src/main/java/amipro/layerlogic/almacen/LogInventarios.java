/*
 * Runs one inventory query per call and returns its rows as a table model. The method opens a
 * fresh connection from the url, user and password settings, calls the database function
 * fn_pleinventariovalorizado with the period and almacen of its argument, and copies every result
 * row into a ListTableModel. The try-with-resources blocks close the result set, statement and
 * connection even when a SQLException is thrown, and that exception reaches the caller.
 */
package amipro.layerlogic.almacen;

import Utilities.Gutil;
import amipro.layeridentidad.ventas.IdFacturacion;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import org.amipro.TableModel.ListTableModel;

/**
 * Inventory queries against the database named in the settings.
 */
public class LogInventarios {

    /**
     * The lines of the PLE 13.1 book for the period and almacen of IdFac, one row each.
     */
    public ListTableModel fn_pleinventariovalorizado(IdFacturacion IdFac) throws SQLException {
        Gutil settings = new Gutil();
        try (Connection cn = DriverManager.getConnection(settings.getSetting("url"), settings.getSetting("user"), settings.getSetting("password"));
                PreparedStatement ps = cn.prepareStatement("select * from fn_pleinventariovalorizado(?, ?, ?)")) {
            // The dates go in as the dd/MM/yyyy text held in IdFacturacion, so reading them as
            // dates is left to the database function.
            ps.setString(1, IdFac.getFecha_ini());
            ps.setString(2, IdFac.getFecha_fin());
            ps.setInt(3, IdFac.getId_almacen());
            try (ResultSet rs = ps.executeQuery()) {
                // The column count comes from the result metadata, so the model fits whatever
                // columns the function returns; with no rows the model is empty but still has that
                // many columns.
                int columns = rs.getMetaData().getColumnCount();
                ListTableModel model = new ListTableModel(columns);
                while (rs.next()) {
                    Object[] row = new Object[columns];
                    for (int c = 0; c < columns; c++) {
                        // JDBC columns count from 1 and the array from 0, hence c + 1.
                        row[c] = rs.getObject(c + 1);
                    }
                    model.addRow(row);
                }
                return model;
            }
        }
    }
}
