package android.databinding;

/**
 * The app's binding component. No layout uses binding adapters, so it declares nothing; the
 * library and the binding classes only pass it along.
 */
public interface DataBindingComponent {
}
