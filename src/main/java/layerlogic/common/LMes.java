package layerlogic.common;

import Components.ComboBox.ComboBoxModel;

/**
 * The months of the year, for the month combos.
 */
public class LMes {

    private static final String[] MESES = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio",
        "Agosto", "Setiembre", "Octubre", "Noviembre", "Diciembre"};

    /**
     * The twelve months, valued 1 to 12 and shown by their Spanish names.
     */
    public static ComboBoxModel CboMes() {
        ComboBoxModel model = new ComboBoxModel();
        for (int i = 0; i < MESES.length; i++) {
            model.addItem(i + 1, MESES[i]);
        }
        return model;
    }
}
