/*
 * Uses the same milliseconds mapping as for java.util.Date but produces java.sql.Date, and null
 * passes through.
 */
package data.converter;

import java.sql.Date;

public class SqlDateConverter extends Converter<Long, Date> {

    @Override
    public Long toData(Date model) {
        return model == null ? null : model.getTime();
    }

    @Override
    public Date toModel(Long data) {
        return data == null ? null : new Date(data);
    }
}
