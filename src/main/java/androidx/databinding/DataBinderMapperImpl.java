package androidx.databinding;

/**
 * The data binding compiler generates this class in a Gradle build; DataBindingUtil instantiates
 * it by this exact name. It hands layouts to the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new ir.caldenix.quiz.DataBinderMapperImpl());
    }
}
