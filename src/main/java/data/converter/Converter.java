package data.converter;

/**
 * Converter use convert between model and data
 *
 * @param <DataClass>  data need to convert
 * @param <ModelClass> model need to convert
 */
public abstract class Converter<DataClass, ModelClass> {

    /**
     * convert data to model
     *
     * @param data data need to convert
     * @return model
     */
    public abstract ModelClass toModel(DataClass data);

    /**
     * convert model to data
     *
     * @param model model need to convert
     * @return data
     */
    public abstract DataClass toData(ModelClass model);

}
