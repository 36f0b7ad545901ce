/*
 * A Float animation property named "childrenAlpha" that keeps its value in a tag on a ViewGroup
 * and copies it to the alpha of the group's children.
 */
package motion.util;

import android.util.Property;
import android.view.ViewGroup;

import com.midador.carltune.R;

public final class ChildrenAlphaProperty extends Property {
    public static final ChildrenAlphaProperty INSTANCE = new ChildrenAlphaProperty();

    public ChildrenAlphaProperty() {
        super(Float.class, "childrenAlpha");
    }

    @Override
    public final Object get(Object obj) {
        ViewGroup group = (ViewGroup) obj;
        Float f = (Float) group.getTag(R.id.mtrl_internal_children_alpha_tag);
        // A group that has never been set reads as 1.0.
        return f == null ? Float.valueOf(1.0f) : f;
    }

    @Override
    public final void set(Object obj, Object obj2) {
        ViewGroup group = (ViewGroup) obj;
        float floatValue = (Float) obj2;
        group.setTag(R.id.mtrl_internal_children_alpha_tag, Float.valueOf(floatValue));
        int childCount = group.getChildCount();
        // Only direct children are changed; deeper descendants keep their own alpha.
        for (int i = 0; i < childCount; i++) {
            group.getChildAt(i).setAlpha(floatValue);
        }
    }
}
