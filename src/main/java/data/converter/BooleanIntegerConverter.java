/*
 * Stores a Boolean as 1 or 0 and keeps null as null.
 */
package data.converter;

public class BooleanIntegerConverter extends Converter<Integer, Boolean> {

    @Override
    public Integer toData(Boolean model) {
        return model == null ? null : (model ? 1 : 0);
    }

    @Override
    public Boolean toModel(Integer data) {
        // Only exactly 1 reads as true, so 2 or -1 become false.
        return data == null ? null : data == 1;
    }
}
