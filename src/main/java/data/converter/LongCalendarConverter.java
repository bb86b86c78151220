/*
 * Converts between epoch milliseconds and Calendar, with null mapping to null in both directions.
 */
package data.converter;

import java.util.Calendar;

public class LongCalendarConverter extends Converter<Long, Calendar> {

    @Override
    public Calendar toModel(Long data) {
        if (data != null) {
            // getInstance uses the default time zone, but the instant still round-trips because
            // milliseconds do not depend on the zone.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(data);
            return calendar;
        }
        return null;
    }

    @Override
    public Long toData(Calendar model) {
        return model == null ? null : model.getTimeInMillis();
    }
}
