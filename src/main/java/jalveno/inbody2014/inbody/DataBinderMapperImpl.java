/*
 * Maps this module's three data-binding layouts to their generated binding classes, and lists the
 * dependency mappers that cover every other layout. INTERNAL_LAYOUT_ID_LOOKUP turns a layout
 * resource id into a small local constant for getDataBinder to switch on. The root view's tag must
 * then equal the expected "layout/..._0" string before a binding is built. InnerLayoutIdLookup
 * runs the other way, from tag to resource id, and InnerBrLookup names the single binding variable
 * id 0.
 */
package jalveno.inbody2014.inbody;

import jalveno.inbody2014.inbody.databinding.FragmentMainDashboardWtaBindingImpl;
import jalveno.inbody2014.inbody.databinding.FragmentYoungBloodChallengeDashboardBindingImpl;
import jalveno.inbody2014.inbody.databinding.ItemYoungBloodUserBindingImpl;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTMAINDASHBOARDWTA = 1;

  private static final int LAYOUT_FRAGMENTYOUNGBLOODCHALLENGEDASHBOARD = 2;

  private static final int LAYOUT_ITEMYOUNGBLOODUSER = 3;

  /**
   * SparseIntArray.get returns 0 for an id that was never put, so the local constants start at 1
   * and callers test for a value above 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main_dashboard_wta, LAYOUT_FRAGMENTMAINDASHBOARDWTA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_young_blood_challenge_dashboard, LAYOUT_FRAGMENTYOUNGBLOODCHALLENGEDASHBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_young_blood_user, LAYOUT_ITEMYOUNGBLOODUSER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id not listed here yields 0, which skips the switch and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Once the layout is known to this mapper, a missing tag is an error and not a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTMAINDASHBOARDWTA: {
          // Only this exact tag, including its _0 suffix, is accepted; any other tag on this
          // layout throws IllegalArgumentException.
          if ("layout/fragment_main_dashboard_wta_0".equals(tag)) {
            return new FragmentMainDashboardWtaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main_dashboard_wta is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTYOUNGBLOODCHALLENGEDASHBOARD: {
          if ("layout/fragment_young_blood_challenge_dashboard_0".equals(tag)) {
            return new FragmentYoungBloodChallengeDashboardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_young_blood_challenge_dashboard is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMYOUNGBLOODUSER: {
          if ("layout/item_young_blood_user_0".equals(tag)) {
            return new ItemYoungBloodUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_young_blood_user is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // The switch below has no cases, so for a known layout id this method still requires a tag on
    // the first view and then returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reverse lookup from tag to layout resource id; a null or unknown tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns "_all" for id 0 and null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // These are the base module's, the challenge module's and the library base adapters' mappers,
    // so layouts outside the three above are resolved there.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new jalveno.base.DataBinderMapperImpl());
    result.add(new jalveno.challenge.DataBinderMapperImpl());
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/fragment_main_dashboard_wta_0", R.layout.fragment_main_dashboard_wta);
      sKeys.put("layout/fragment_young_blood_challenge_dashboard_0", R.layout.fragment_young_blood_challenge_dashboard);
      sKeys.put("layout/item_young_blood_user_0", R.layout.item_young_blood_user);
    }
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }
}
