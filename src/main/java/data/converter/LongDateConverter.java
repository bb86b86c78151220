/*
 * Converts between epoch milliseconds and java.util.Date, passing null through unchanged.
 */
package data.converter;

import java.util.Date;

public class LongDateConverter extends Converter<Long, Date> {

    @Override
    public Long toData(Date model) {
        return  model == null ? null : model.getTime();

    }

    @Override
    public Date toModel(Long data) {
        return data == null ? null : new Date(data);
    }
}
