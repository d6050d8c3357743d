/*
 * Starts the program by building its window on the Swing event thread. A frame gets a desktop pane
 * as its content, the PLE 13.1 internal frame is added to it, both are shown, and the internal
 * frame is then maximized to fill the desktop.
 */
package org.galvebex;

import java.awt.EventQueue;
import java.beans.PropertyVetoException;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import org.galvebex.ventas.frmPleInventarioPermanenteValorizado;

/**
 * The main window: a desktop holding the PLE 13.1 screen.
 */
public class frmPrincipal {

    public static void main(String[] args) {
        EventQueue.invokeLater(() -> {
            JFrame frame = new JFrame();
            // Closing the main window ends the whole program.
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            JDesktopPane desktop = new JDesktopPane();
            frame.setContentPane(desktop);
            frame.setSize(1000, 600);
            frmPleInventarioPermanenteValorizado form = new frmPleInventarioPermanenteValorizado();
            desktop.add(form);
            frame.setVisible(true);
            form.setVisible(true);
            try {
                // Maximizing comes after the form is added and shown; if it is vetoed, the veto is
                // logged and the form keeps its own size.
                form.setMaximum(true);
            } catch (PropertyVetoException ex) {
                Logger.getLogger(frmPrincipal.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
    }
}
