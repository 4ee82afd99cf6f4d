package androidx.databinding;

/**
 * The app-level mapper the data binding compiler generates; DataBindingUtil loads it by name and
 * it hands every lookup on to this app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.cysario.delta_sales_app.DataBinderMapperImpl());
  }
}
