// Stand-in for the data binding runtime's DataBindingUtil: inflates a layout and asks the app's mappers for its binding.
package androidx.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DataBindingUtil {
    private static final List<DataBinderMapper> sMappers = new ArrayList<>();

    private DataBindingUtil() {
    }

    /** No default component is ever set, so bindings get none. */
    public static DataBindingComponent getDefaultComponent() {
        // The library also has setDefaultComponent, whose component this would return; this class
        // has no setter, so the result is always null.
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                 boolean attachToParent, DataBindingComponent component) {
        boolean intoParent = parent != null && attachToParent;
        int firstChild = intoParent ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (!intoParent) return (T) bind(component, view, layoutId);
        int added = parent.getChildCount() - firstChild;
        if (added == 1) return (T) bind(component, parent.getChildAt(firstChild), layoutId);
        View[] roots = new View[added];
        for (int i = 0; i < added; i++) roots[i] = parent.getChildAt(firstChild + i);
        for (DataBinderMapper mapper : mappers(inflater.getContext())) {
            ViewDataBinding binding = mapper.getDataBinder(component, roots, layoutId);
            if (binding != null) return (T) binding;
        }
        return null;
    }

    /**
     * The binding of root, inflated from layoutId: the one made before, else a new one from the first
     * mapper that knows the layout. An untagged root gets the tag "layout/NAME_0" that the data
     * binding compiler writes into such layouts.
     */
    static ViewDataBinding bind(DataBindingComponent component, View root, int layoutId) {
        ViewDataBinding existing = ViewDataBinding.getBinding(root);
        if (existing != null) return existing;
        if (root.getTag() == null) {
            // The library's bind sets no tag, and its generated mappers throw for an untagged
            // root; setting one here lets such roots bind.
            root.setTag("layout/" + root.getResources().getResourceEntryName(layoutId) + "_0");
        }
        for (DataBinderMapper mapper : mappers(root.getContext())) {
            ViewDataBinding binding = mapper.getDataBinder(component, root, layoutId);
            if (binding != null) return binding;
        }
        return null;
    }

    /** The app's mapper (PACKAGE.DataBinderMapperImpl) and every mapper it depends on, each once. */
    private static List<DataBinderMapper> mappers(Context context) {
        synchronized (sMappers) {
            if (sMappers.isEmpty()) {
                String name = context.getPackageName() + ".DataBinderMapperImpl";
                try {
                    add((DataBinderMapper) Class.forName(name, true, context.getClassLoader()).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("No data binding mapper " + name, e);
                }
            }
            return new ArrayList<>(sMappers);
        }
    }

    private static void add(DataBinderMapper mapper) {
        for (DataBinderMapper known : sMappers) {
            if (known.getClass() == mapper.getClass()) return;
        }
        sMappers.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) add(dependency);
    }
}
