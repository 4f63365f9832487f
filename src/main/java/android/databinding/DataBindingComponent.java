package android.databinding;

/**
 * What the data binding compiler generates for the app: no binding adapters need an instance.
 */
public interface DataBindingComponent {
}
