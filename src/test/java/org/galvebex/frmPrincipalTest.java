/*
 * Drives the PLE 13.1 screen through its own controls on the Swing event thread and checks the
 * dialog it shows and the book file it writes. Tests that need data first refill the kardex table
 * with seven fixed movements; open then starts the program, control reaches private fields of the
 * form by reflection, and mensaje clicks Consultar and collects the dialog text. The database and
 * the settings in ple.properties must be reachable.
 */
package org.galvebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import Utilities.Gutil;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import org.galvebex.ventas.frmPleInventarioPermanenteValorizado;
import org.jdesktop.swingx.JXDatePicker;
import org.junit.Test;

/**
 * The PLE 13.1 screen as the main window opens it, writing into D:/PLE/13 under the working
 * directory from the database named in the settings.
 */
public class frmPrincipalTest {

    /**
     * The RUC is read from the same settings the screen uses, so the expected file names match
     * whatever company is configured.
     */
    private static final String RUC = new Gutil().getRuc();
    /**
     * Expected first March line for P1: 15.00, 2.67 and 40.00 are the ten February units at 2
     * (20.00) plus the five March units at 4 (20.00), so 15 units worth 40.00, about 2.67 each.
     */
    private static final String MARZO_1 = "20160300|2|M2|0000|9|01|P1||05/03/2016|01|F001|2|02|Producto 1|NIU|1|5.00|4.00|20.00|0.00|0.00|0.00|15.00|2.67|40.00|1|";

    private frmPleInventarioPermanenteValorizado form;

    /**
     * Starts the program and keeps its screen in form.
     */
    private void open() throws Exception {
        // main only queues the window building with invokeLater; the empty invokeAndWait returns
        // once that queued task has run, because the event queue runs tasks in order.
        frmPrincipal.main(new String[0]);
        EventQueue.invokeAndWait(() -> {
        });
        Frame[] frames = Frame.getFrames();
        // The last frame returned is taken, and the form is the first internal frame on its
        // desktop, which is the one main added.
        JDesktopPane desktop = (JDesktopPane) ((JFrame) frames[frames.length - 1]).getContentPane();
        form = (frmPleInventarioPermanenteValorizado) desktop.getAllFrames()[0];
    }

    @SuppressWarnings("unchecked")
    private <T> T control(String name) {
        try {
            // Reads a private field of the form by name; a renamed or missing field fails the test
            // through IllegalStateException.
            Field field = frmPleInventarioPermanenteValorizado.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(form);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Test
    public void opensOnTheCurrentMonthAndToday() throws Exception {
        open();
        JComboBox<?> meses = control("cmbMes");
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        String hoy = formato.format(new Date());
        assertEquals(12, meses.getItemCount());
        assertEquals("Enero", meses.getItemAt(0).toString());
        // Calendar.MONTH counts from 0, the same as the combo index where Enero sits at 0.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH), meses.getSelectedIndex());
        assertEquals(hoy, formato.format(this.<JXDatePicker>control("txtFechaDesde").getDate()));
        assertEquals(hoy, formato.format(this.<JXDatePicker>control("txtFechaHasta").getDate()));

        // jButton3 is expected to hide the form.
        EventQueue.invokeAndWait(() -> this.<JButton>control("jButton3").doClick());
        assertFalse(form.isVisible());
    }

    @Test
    public void porMesWritesThatMonthWithTheBalanceCarriedOver() throws Exception {
        insertMovements();
        open();
        EventQueue.invokeAndWait(() -> {
            // Index 2 is Marzo, so the book is for period 201603.
            this.<JComboBox<?>>control("cmbMes").setSelectedIndex(2);
            this.<JTextField>control("txtAnio").setText("2016");
        });
        // Four lines are expected: the April movement and the almacen 2 movement fall outside the
        // query. The last line shows 12.00, 2.83 and 34.00, that is 15 - 3 units and 40.00 - 6.00,
        // with 34 / 12 about 2.83.
        List<String> lines = consultar(4, "201603");
        assertEquals(Arrays.asList(MARZO_1,
                "20160300|3|M3|0000|9|01|P2||06/03/2016|01|F001|3|02|Producto 2|NIU|1|1.00|3.00|3.00|0.00|0.00|0.00|1.00|3.00|3.00|1|",
                "20160300|4|M4|0000|9|01|P2||07/03/2016|12|B001|4|01|Producto 2|NIU|1|0.00|0.00|0.00|1.00|3.00|3.00|0.00|0.00|0.00|1|",
                "20160300|5|M5|0000|9|01|P1||20/03/2016|12|B001|5|01|Producto 1|NIU|1|0.00|0.00|0.00|3.00|2.00|6.00|12.00|2.83|34.00|1|"), lines);
    }

    @Test
    public void entreFechasIsNamedByTheFirstDate() throws Exception {
        insertMovements();
        open();
        Date desde = java.sql.Date.valueOf("2016-02-15");
        Date hasta = java.sql.Date.valueOf("2016-03-05");
        EventQueue.invokeAndWait(() -> {
            this.<JRadioButton>control("rdbMes").setSelected(false);
            this.<JRadioButton>control("rdbEntrefechas").setSelected(true);
            this.<JXDatePicker>control("txtFechaDesde").setDate(desde);
            this.<JXDatePicker>control("txtFechaHasta").setDate(hasta);
        });
        // From 15 February to 5 March only the 5 March movement qualifies, since the first
        // purchase is on 10 February; the file still takes its period, 201602, from the first
        // date.
        List<String> lines = consultar(1, "201602");
        assertEquals(Arrays.asList(MARZO_1), lines);
    }

    @Test
    public void failuresAreShown() throws Exception {
        open();
        EventQueue.invokeAndWait(() -> {
            this.<JComboBox<?>>control("cmbMes").setSelectedIndex(0);
            // An empty year makes the screen show the NumberFormatException text.
            this.<JTextField>control("txtAnio").setText("");
        });
        assertEquals("java.lang.NumberFormatException: For input string: \"\"", mensaje());

        EventQueue.invokeAndWait(() -> this.<JTextField>control("txtAnio").setText("2016"));
        File carpeta = new File("D:/PLE/13");
        // mkdirs first ensures the folder exists, so listFiles returns an array before the files
        // and then the folder are deleted.
        carpeta.mkdirs();
        for (File libro : carpeta.listFiles()) {
            libro.delete();
        }
        carpeta.delete();
        // With the folder gone, writing the January 2016 book fails and the screen shows the file
        // error.
        assertEquals("D:/PLE/13/LE" + RUC + "20160100130100001111.txt (No such file or directory)", mensaje());
    }

    /**
     * Clicks Consultar, checks the dialog, and returns the lines of the book it names.
     */
    private List<String> consultar(int count, String periodo) throws Exception {
        String path = "D:/PLE/13/LE" + RUC + periodo + "00130100001111.txt";
        // The folder is created and the old file deleted, so the lines read afterwards come from
        // this click only.
        new File("D:/PLE/13").mkdirs();
        Files.deleteIfExists(Paths.get(path));
        assertEquals("Se ha generado el Libro Electrónico 13.1-Registro de inventario permanente valorizado (" + count + ")"
                + " registros \nGeneración de libro electrónico: " + path, mensaje());
        return Files.readAllLines(Paths.get(path));
    }

    /**
     * Clicks Consultar, closes the dialog it opens and returns its message.
     */
    private String mensaje() throws Exception {
        // invokeLater rather than invokeAndWait, because the modal dialog keeps the click from
        // returning until the dialog closes.
        EventQueue.invokeLater(() -> this.<JButton>control("jButton4").doClick());
        JDialog dialog = null;
        // Polls every 100 ms, up to 200 times (about 20 seconds), for any visible dialog.
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isVisible()) {
                    dialog = (JDialog) window;
                }
            }
        }
        // The dialog's content pane is taken to hold the JOptionPane as its first component.
        String message = ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage().toString();
        // Disposing on the event thread ends the modal loop so the click returns.
        EventQueue.invokeAndWait(dialog::dispose);
        return message;
    }

    /**
     * February, March and April movements of almacen 1, and one of almacen 2 in March.
     */
    private static void insertMovements() throws Exception {
        Gutil settings = new Gutil();
        try (Connection cn = DriverManager.getConnection(settings.getSetting("url"), settings.getSetting("user"), settings.getSetting("password"))) {
            // Emptying kardex first means each test sees only these seven movements.
            cn.createStatement().execute("truncate kardex");
            PreparedStatement ps = cn.prepareStatement("insert into kardex (id, id_almacen, fecha, tipo_doc, serie, numero, tipo_operacion, codigo, descripcion,"
                    + " cant_ingreso, costo_ingreso, cant_salida, costo_salida) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            Object[][] rows = {
                {1, 1, "2016-02-10", "01", "F001", "1", "02", "P1", "Producto 1", 10, 2, 0, 0},
                {2, 1, "2016-03-05", "01", "F001", "2", "02", "P1", "Producto 1", 5, 4, 0, 0},
                {3, 1, "2016-03-06", "01", "F001", "3", "02", "P2", "Producto 2", 1, 3, 0, 0},
                {4, 1, "2016-03-07", "12", "B001", "4", "01", "P2", "Producto 2", 0, 0, 1, 3},
                {5, 1, "2016-03-20", "12", "B001", "5", "01", "P1", "Producto 1", 0, 0, 3, 2},
                {6, 2, "2016-03-21", "01", "F001", "6", "02", "P1", "Producto 1", 7, 1, 0, 0},
                {7, 1, "2016-04-02", "01", "F001", "7", "02", "P1", "Producto 1", 1, 1, 0, 0}};
            for (Object[] row : rows) {
                for (int c = 0; c < row.length; c++) {
                    // Column index 2 is the date, turned from yyyy-MM-dd text into java.sql.Date;
                    // the other values are bound as they are.
                    ps.setObject(c + 1, c == 2 ? java.sql.Date.valueOf((String) row[c]) : row[c]);
                }
                ps.executeUpdate();
            }
        }
    }
}
