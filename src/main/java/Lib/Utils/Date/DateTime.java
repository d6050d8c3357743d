package Lib.Utils.Date;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date as the program writes it: dd/MM/yyyy.
 */
public class DateTime {

    private final Date date;

    public DateTime(Date date) {
        this.date = date;
    }

    public String getDate() {
        return new SimpleDateFormat("dd/MM/yyyy").format(date);
    }
}
