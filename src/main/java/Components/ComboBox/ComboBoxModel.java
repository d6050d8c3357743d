package Components.ComboBox;

import javax.swing.DefaultComboBoxModel;

/**
 * A combo model whose items each carry a value for the program and a text for the list.
 */
public class ComboBoxModel extends DefaultComboBoxModel<ComboBoxModel.Item> {

    /**
     * One entry of the list; it shows its text.
     */
    public static class Item {

        private final Object value;
        private final String text;

        public Item(Object value, String text) {
            this.value = value;
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public void addItem(Object value, String text) {
        addElement(new Item(value, text));
    }

    /**
     * Selects the item that carries this value; the selection stays as it was when none does.
     */
    public void setSelectedValue(Object value) {
        for (int i = 0; i < getSize(); i++) {
            if (getElementAt(i).value.equals(value)) {
                setSelectedItem(getElementAt(i));
                return;
            }
        }
    }

    public Object getSelectedValue() {
        return ((Item) getSelectedItem()).value;
    }
}
