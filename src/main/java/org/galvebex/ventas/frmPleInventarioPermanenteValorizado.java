/*
 * Queries inventory register rows for either a date range or one whole month and writes them to a
 * text file, one line per row. The Consultar button calls ConsultarInventario, whose SwingWorker
 * fills an IdFacturacion with the range and warehouse 1 and gets a ListTableModel from
 * LogInventarios. Only on success does done() pass that model to Escribir, which builds the file
 * name from the RUC and a year and month picked by the same radio-button test. The month combo
 * model cboMes is shared by loading, querying and naming.
 */
package org.galvebex.ventas;

import Components.ComboBox.ComboBoxModel;

import Lib.Utils.Date.DateTime;

import Utilities.Gutil;

import amipro.layeridentidad.ventas.IdFacturacion;
import amipro.layerlogic.almacen.LogInventarios;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import jxl.write.WritableCellFormat;

import layerlogic.common.LMes;

import org.amipro.TableModel.ListTableModel;

public class frmPleInventarioPermanenteValorizado extends javax.swing.JInternalFrame {

    /**
     * Built by LMes.CboMes; its selected value is cast to Integer as a 1-based month by the query
     * and turned into text by the file naming, so both read the same choice.
     */
    private ComboBoxModel cboMes;
    private final GregorianCalendar fecha;
    /**
     * Calendar.MONTH is 0-based, so March gives 2 + 1 = 3; only used to preselect the combo.
     */
    private final int id_mes;
    private WritableCellFormat totHeder;
    /**
     * Supplies today's date for both pickers and the RUC placed at the front of the file name.
     */
    Gutil util = new Gutil();
    private WritableCellFormat timesTable;

    public frmPleInventarioPermanenteValorizado() {
        initComponents();
        BasicInternalFrameUI ui = (BasicInternalFrameUI) this.getUI();
        // A zero preferred size collapses the north pane, so the frame has no title-bar buttons
        // and Salir is how it gets hidden.
        ui.getNorthPane().setPreferredSize(new Dimension(0, 0));//Quita la barra de titulo
        this.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, new Color(153, 153, 153)));
        this.jPanel3.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(153, 153, 153)));
        // With auto-resize off, columns keep their widths and the scroll pane scrolls horizontally
        // instead.
        this.tblGrid.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);

        this.fecha = new GregorianCalendar();
        this.id_mes = fecha.get(Calendar.MONTH) + 1;
        // Must come after initComponents, which creates cmbMes, and after id_mes is set, since the
        // selection uses it.
        this.CargarMeses();
        this.txtFechaDesde.setDate(util.getDateOfDay());
        this.txtFechaHasta.setDate(util.getDateOfDay());
    }

    /**
     * Replaces the placeholder combo model with the month model and selects by month number, the
     * same Integer form that getSelectedValue later returns.
     */
    private void CargarMeses() {
        cboMes = LMes.CboMes();
        cmbMes.setModel(cboMes);
        cboMes.setSelectedValue(this.id_mes);
    }

    /**
     * Each click starts a new worker; nothing is written until done() sees doInBackground return
     * normally.
     */
    private void ConsultarInventario() {

        SwingWorker work = new SwingWorker() {
            private IdFacturacion IdFac;
            private LogInventarios LogInv;
            private ResultSet rsList;
            private ListTableModel tblList;

            @Override
            protected Object doInBackground() throws Exception {

                IdFac = new IdFacturacion();
                LogInv = new LogInventarios();

                Date desde = txtFechaDesde.getDate();
                Date hasta = txtFechaHasta.getDate();
                // In the branch where Escribir names the file by month, the query takes that month,
                // its first to its last day, of the year in txtAnio.
                if (!rdbEntrefechas.isSelected() && rdbMes.isSelected()) {
                    // Example: year "2016" and month 2 give GregorianCalendar(2016, 1, 1), 1 Feb
                    // 2016. A non-numeric year makes parseInt throw, which reaches done() through
                    // get() as an ExecutionException.
                    GregorianCalendar mes = new GregorianCalendar(Integer.parseInt(txtAnio.getText()), (Integer) cboMes.getSelectedValue() - 1, 1);
                    desde = mes.getTime();
                    // getActualMaximum handles 28 to 31 day months; for February 2016 it yields
                    // 29, so hasta is 29 Feb 2016.
                    mes.set(Calendar.DAY_OF_MONTH, mes.getActualMaximum(Calendar.DAY_OF_MONTH));
                    hasta = mes.getTime();
                }
                // DateTime.getDate yields the String form the IdFacturacion setters take; if it
                // throws here, the failure reaches done() the same way.
                DateTime fec_desde = new DateTime(desde);
                DateTime fec_hasta = new DateTime(hasta);

                IdFac.setFecha_ini(fec_desde.getDate());
                IdFac.setFecha_fin(fec_hasta.getDate());
                // The query always uses almacen 1.
                IdFac.setId_almacen(1);

                // The result is held in the worker's field so done() can use it after get()
                // succeeds.
                tblList = LogInv.fn_pleinventariovalorizado(IdFac);

                return tblList;
            }

            // done() runs on the event thread after doInBackground returns or throws; get() gives back
            // what it threw, and tblList is assigned only when it returned.
            @Override
            protected void done() {
                super.done();
                try {
                    get();
                } catch (InterruptedException | ExecutionException ex) {
                    // Returning here keeps Escribir from running, so a failed query writes no
                    // file.
                    JOptionPane.showMessageDialog(rootPane, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                System.err.println("Nrumero de registros : " + tblList.getRowCount());
                // Runs on the event thread, so the window stays unresponsive while the file is
                // written.
                Escribir(tblList);
            }
        };
        work.execute();

    }

    /**
     * Names the file from the radio-button choice, not from the range the query actually used,
     * then writes one line per model row.
     */
    private void Escribir(ListTableModel tblPle) {
        DateTime fecha = new DateTime(txtFechaDesde.getDate());
        String desde = "";
        // Trimmed and stripped of semicolons because it becomes the first part of the file name.
        String ruc = util.getRuc().trim().replace(";", "");
        String nombre = "";
        // The range test comes first, as in the query, so if both radios are selected, range
        // naming wins.
        if (rdbEntrefechas.isSelected()) {
            try {
                desde = fecha.getDate();
            } catch (Exception ex) {
                Logger.getLogger(frmPleInventarioPermanenteValorizado.class.getName()).log(Level.SEVERE, null, ex);
            }
            // The substrings read characters 6–9 as the year and 3–4 as the month, e.g.
            // "15/03/2016" gives "2016" + "03"; only the start date counts, even if the end date
            // is in another month.
            nombre = ruc.trim() + desde.substring(6, 10) + desde.substring(3, 5) + "00" + "130100" + "00" + "1111";
        } else if (rdbMes.isSelected()) {
            String mes = cboMes.getSelectedValue().toString();
            // Left-pads to two digits: 3 becomes "03", 11 stays "11".
            while (mes.length() < 2) {
                mes = "0" + mes;
            }
            // The year text is used as typed, unparsed, whereas the query parses it.
            nombre = ruc.trim() + this.txtAnio.getText() + mes + "00" + "130100" + "00" + "1111";
        }

        // FileWriter truncates an existing file of the same name, and throws IOException if the
        // directory is absent, which the catch below shows in a dialog.
        File f = new File("D:/PLE/13/LE" + nombre + ".txt");
        String fic = "D:/PLE/13/LE" + nombre + ".txt";
        FileWriter w;
        try {
            w = new FileWriter(f);
            BufferedWriter bw = new BufferedWriter(w);
            PrintWriter wr = new PrintWriter(bw);
            // Ends equal to the row count, e.g. 5 rows give 5; an empty model leaves 0 and still
            // creates an empty file.
            int y = 0;
            System.err.println("Numero de Registros : " + tblPle.getRowCount());
            for (int i = 0; i < tblPle.getRowCount(); i++) {
                // Only column 0 is written, so each row's first cell must already hold the whole
                // output line.
                wr.println(tblPle.getValueAt(i, 0).toString());
                y = i + 1;
            }

            // Closing wr flushes through bw into the file. PrintWriter does not throw on write
            // errors, so the catch only sees failures opening the file or closing bw.
            wr.close();
            bw.close();
            JOptionPane.showMessageDialog(rootPane, "Se ha generado el Libro Electrónico 13.1-Registro de inventario permanente valorizado (" + y + ") registros " + "\nGeneración de libro electrónico: " + fic);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(rootPane, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Form-designer layout: a results area in the centre and a toolbar plus filter bar at the top.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblGrid = new javax.swing.JTable();
        txtFiltrar = new javax.swing.JTextField();
        jPanel4 = new javax.swing.JPanel();
        lblNroReg = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jToolBar1 = new javax.swing.JToolBar();
        jButton5 = new javax.swing.JButton();
        jButton6 = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        rdbTodos = new javax.swing.JRadioButton();
        rdbEntrefechas = new javax.swing.JRadioButton();
        jTextField1 = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        rdbMes = new javax.swing.JRadioButton();
        cmbMes = new javax.swing.JComboBox<>();
        txtAnio = new javax.swing.JTextField();
        jButton4 = new javax.swing.JButton();
        txtFechaDesde = new org.jdesktop.swingx.JXDatePicker();
        txtFechaHasta = new org.jdesktop.swingx.JXDatePicker();

        jPanel1.setPreferredSize(new java.awt.Dimension(862, 300));
        jPanel1.setLayout(new java.awt.BorderLayout());

        // A placeholder four-column model; the query result goes to the text file and is not put
        // in this grid.
        tblGrid.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        jScrollPane1.setViewportView(tblGrid);

        jPanel1.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        txtFiltrar.setPreferredSize(new java.awt.Dimension(6, 24));
        jPanel1.add(txtFiltrar, java.awt.BorderLayout.PAGE_START);

        jPanel4.setPreferredSize(new java.awt.Dimension(10, 70));
        // Null layout, so children are placed only by their setBounds calls.
        jPanel4.setLayout(null);

        lblNroReg.setFont(new java.awt.Font("Tahoma", Font.BOLD, 14)); // NOI18N
        lblNroReg.setText("Cantidad de registros :");
        jPanel4.add(lblNroReg);
        lblNroReg.setBounds(740, 40, 210, 24);

        jPanel1.add(jPanel4, java.awt.BorderLayout.PAGE_END);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        jPanel2.setPreferredSize(new java.awt.Dimension(862, 73));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jToolBar1.setBorder(null);
        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);
        jToolBar1.setBorderPainted(false);

        jButton5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/iconos/var/24x24/search.png"))); // NOI18N
        jButton5.setText("Imprimir   ");
        jButton5.setFocusable(false);
        jButton5.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        jToolBar1.add(jButton5);

        jButton6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/iconos/var/24x24/Excel.png"))); // NOI18N
        jButton6.setText("Generar Libro");
        jButton6.setFocusable(false);
        jButton6.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        jToolBar1.add(jButton6);

        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/iconos/var/24x24/SaveAs.png"))); // NOI18N
        jButton1.setText("Exportar Ple");
        jButton1.setFocusable(false);
        jButton1.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        jToolBar1.add(jButton1);

        jButton3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/iconos/var/24x24/salir.png"))); // NOI18N
        jButton3.setText("Salir");
        // Salir only hides the frame.
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        jToolBar1.add(jButton3);

        jPanel2.add(jToolBar1, java.awt.BorderLayout.PAGE_START);

        jPanel3.setPreferredSize(new java.awt.Dimension(100, 30));
        // Null layout; every filter control below sets its own bounds.
        jPanel3.setLayout(null);

        rdbTodos.setText("Todo");
        jPanel3.add(rdbTodos);
        rdbTodos.setBounds(10, 10, 70, 27);

        rdbEntrefechas.setText("Entre fechas");
        jPanel3.add(rdbEntrefechas);
        rdbEntrefechas.setBounds(180, 10, 87, 27);

        jTextField1.setText("2015");
        jPanel3.add(jTextField1);
        jTextField1.setBounds(90, 10, 70, 27);

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("-");
        jPanel3.add(jLabel1);
        jLabel1.setBounds(390, 10, 20, 27);

        // Month mode is selected at start. These radios are not put in a ButtonGroup here, so the
        // date-range check coming first decides when both are on.
        rdbMes.setSelected(true);
        rdbMes.setText("Por mes");
        jPanel3.add(rdbMes);
        rdbMes.setBounds(540, 10, 90, 27);

        // Placeholder items, replaced by CargarMeses after this method returns.
        cmbMes.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        jPanel3.add(cmbMes);
        cmbMes.setBounds(640, 10, 120, 27);

        // Default year, read both by the month-range query and by the month file name.
        txtAnio.setText("2016");
        jPanel3.add(txtAnio);
        txtAnio.setBounds(760, 10, 50, 27);

        jButton4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/iconos/var/24x24/search.png"))); // NOI18N
        jButton4.setText("Consultar");
        jButton4.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        // Consultar is the only path into the query and file writing.
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });
        jPanel3.add(jButton4);
        jButton4.setBounds(820, 10, 110, 30);
        jPanel3.add(txtFechaDesde);
        // Read as the range in date mode; the start date also supplies year and month for the
        // range file name.
        txtFechaDesde.setBounds(280, 10, 100, 22);
        jPanel3.add(txtFechaHasta);
        txtFechaHasta.setBounds(410, 10, 100, 22);

        jPanel2.add(jPanel3, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.PAGE_START);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        // Hides without disposing, so the frame and its field values stay as they were.
        this.setVisible(false);
    }//GEN-LAST:event_jButton3ActionPerformed

    private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton4ActionPerformed
        // Both queries and writes the file; there is no separate export step in this path.
        ConsultarInventario();
    }//GEN-LAST:event_jButton4ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox cmbMes;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    private javax.swing.JButton jButton5;
    private javax.swing.JButton jButton6;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JLabel lblNroReg;
    private javax.swing.JRadioButton rdbEntrefechas;
    private javax.swing.JRadioButton rdbMes;
    private javax.swing.JRadioButton rdbTodos;
    private javax.swing.JTable tblGrid;
    private javax.swing.JTextField txtAnio;
    private org.jdesktop.swingx.JXDatePicker txtFechaDesde;
    private org.jdesktop.swingx.JXDatePicker txtFechaHasta;
    private javax.swing.JTextField txtFiltrar;
    // End of variables declaration//GEN-END:variables
}
