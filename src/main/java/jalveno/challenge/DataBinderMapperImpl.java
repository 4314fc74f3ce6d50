/*
 * Turns a layout resource id plus an inflated root view into the matching binding object for each
 * of this module's 22 layouts, and turns a layout tag string back into its resource id. In
 * getDataBinder, INTERNAL_LAYOUT_ID_LOOKUP first turns an R.layout id into a small local code from
 * 1 to 22. A switch on that code then checks the root view's tag and constructs one binding class.
 * getLayoutId runs the other way through InnerLayoutIdLookup, and collectDependencies lists two
 * further mappers. All tables are static, filled once when their class loads, and only read
 * afterwards.
 */
package jalveno.challenge;

import jalveno.challenge.databinding.ActivityYoungBloodPlayingBindingImpl;
import jalveno.challenge.databinding.ChallengeSinglePlayingPagerDiaryBindingImpl;
import jalveno.challenge.databinding.ItemAddMemberBindingImpl;
import jalveno.challenge.databinding.ItemWtaChallengeAddMemberRegisterBindingImpl;
import jalveno.challenge.databinding.ItemWtaChallengeMentoringListBindingImpl;
import jalveno.challenge.databinding.WtaChallengeAddMemberRegisterActivityBindingImpl;
import jalveno.challenge.databinding.WtaChallengeAddMentorEditInformationBindingImpl;
import jalveno.challenge.databinding.WtaChallengeCompleteActBindingImpl;
import jalveno.challenge.databinding.WtaChallengeDiaryContentsItemBindingImpl;
import jalveno.challenge.databinding.WtaChallengeImageUploadItemBindingImpl;
import jalveno.challenge.databinding.WtaChallengeMentoringListActBindingImpl;
import jalveno.challenge.databinding.WtaChallengeMentoringViewActivityBindingImpl;
import jalveno.challenge.databinding.WtaChallengeProfileItemBindingImpl;
import jalveno.challenge.databinding.WtaChallengeRegisterActivityBindingImpl;
import jalveno.challenge.databinding.WtaChallengeSearchMemberBindingImpl;
import jalveno.challenge.databinding.WtaChallengeUploadMyDiaryActivityBindingImpl;
import jalveno.challenge.databinding.WtaChallengeUploadMyDiaryDocActivityBindingImpl;
import jalveno.challenge.databinding.WtaChallengeUploadMyDiaryPhotoActivityBindingImpl;
import jalveno.challenge.databinding.WtaChallengeUploadMyDiaryVideoActivityBindingImpl;
import jalveno.challenge.databinding.WtaChallengeWeighInCompleteActivityBindingImpl;
import jalveno.challenge.databinding.WtaChallengeWeightInResultItemBindingImpl;
import jalveno.challenge.databinding.WtaChallengeWeightInUserItemBindingImpl;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance fields, so every instance answers identically and instances can be created
 * freely. Adding a layout means touching three places in step: a new local code constant, an entry
 * in each lookup table, and a new switch case.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 rather than 0 because SparseIntArray.get returns 0 for a missing key,
   * so 0 is reserved to mean the layout does not belong to this mapper. Each constant must be
   * unique, since the switch below dispatches on it.
   */
  private static final int LAYOUT_ACTIVITYYOUNGBLOODPLAYING = 1;

  private static final int LAYOUT_CHALLENGESINGLEPLAYINGPAGERDIARY = 2;

  private static final int LAYOUT_ITEMADDMEMBER = 3;

  private static final int LAYOUT_ITEMWTACHALLENGEADDMEMBERREGISTER = 4;

  private static final int LAYOUT_ITEMWTACHALLENGEMENTORINGLIST = 5;

  private static final int LAYOUT_WTACHALLENGEADDMEMBERREGISTERACTIVITY = 6;

  private static final int LAYOUT_WTACHALLENGEADDMENTOREDITINFORMATION = 7;

  private static final int LAYOUT_WTACHALLENGECOMPLETEACT = 8;

  private static final int LAYOUT_WTACHALLENGEDIARYCONTENTSITEM = 9;

  private static final int LAYOUT_WTACHALLENGEIMAGEUPLOADITEM = 10;

  private static final int LAYOUT_WTACHALLENGEMENTORINGLISTACT = 11;

  private static final int LAYOUT_WTACHALLENGEMENTORINGVIEWACTIVITY = 12;

  private static final int LAYOUT_WTACHALLENGEPROFILEITEM = 13;

  private static final int LAYOUT_WTACHALLENGEREGISTERACTIVITY = 14;

  private static final int LAYOUT_WTACHALLENGESEARCHMEMBER = 15;

  private static final int LAYOUT_WTACHALLENGEUPLOADMYDIARYACTIVITY = 16;

  private static final int LAYOUT_WTACHALLENGEUPLOADMYDIARYDOCACTIVITY = 17;

  private static final int LAYOUT_WTACHALLENGEUPLOADMYDIARYPHOTOACTIVITY = 18;

  private static final int LAYOUT_WTACHALLENGEUPLOADMYDIARYVIDEOACTIVITY = 19;

  private static final int LAYOUT_WTACHALLENGEWEIGHINCOMPLETEACTIVITY = 20;

  private static final int LAYOUT_WTACHALLENGEWEIGHTINRESULTITEM = 21;

  private static final int LAYOUT_WTACHALLENGEWEIGHTINUSERITEM = 22;

  /**
   * Keys are R.layout resource ids and values are the local codes above. The initial capacity of
   * 22 equals the number of entries put in the static block, so the array should not need to grow.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(22);

  static {
    // Each put pairs one resource id with one local code, and the order of the puts does not
    // matter. If two resource ids were equal, the later put would overwrite the earlier one.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_young_blood_playing, LAYOUT_ACTIVITYYOUNGBLOODPLAYING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.challenge_single_playing_pager_diary, LAYOUT_CHALLENGESINGLEPLAYINGPAGERDIARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_add_member, LAYOUT_ITEMADDMEMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_wta_challenge_add_member_register, LAYOUT_ITEMWTACHALLENGEADDMEMBERREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_wta_challenge_mentoring_list, LAYOUT_ITEMWTACHALLENGEMENTORINGLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wta_challenge_add_member_register_activity, LAYOUT_WTACHALLENGEADDMEMBERREGISTERACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wta_challenge_add_mentor_edit_information, LAYOUT_WTACHALLENGEADDMENTOREDITINFORMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wta_challenge_complete_act, LAYOUT_WTACHALLENGECOMPLETEACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wta_challenge_diary_contents_item, LAYOUT_WTACHALLENGEDIARYCONTENTSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wta_challenge_image_upload_item, LAYOUT_WTACHALLENGEIMAGEUPLOADITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wta_challenge_mentoring_list_act, LAYOUT_WTACHALLENGEMENTORINGLISTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wta_challenge_mentoring_view_activity, LAYOUT_WTACHALLENGEMENTORINGVIEWACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wta_challenge_profile_item, LAYOUT_WTACHALLENGEPROFILEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wta_challenge_register_activity, LAYOUT_WTACHALLENGEREGISTERACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wta_challenge_search_member, LAYOUT_WTACHALLENGESEARCHMEMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wta_challenge_upload_my_diary_activity, LAYOUT_WTACHALLENGEUPLOADMYDIARYACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wta_challenge_upload_my_diary_doc_activity, LAYOUT_WTACHALLENGEUPLOADMYDIARYDOCACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wta_challenge_upload_my_diary_photo_activity, LAYOUT_WTACHALLENGEUPLOADMYDIARYPHOTOACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wta_challenge_upload_my_diary_video_activity, LAYOUT_WTACHALLENGEUPLOADMYDIARYVIDEOACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wta_challenge_weigh_in_complete_activity, LAYOUT_WTACHALLENGEWEIGHINCOMPLETEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wta_challenge_weight_in_result_item, LAYOUT_WTACHALLENGEWEIGHTINRESULTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wta_challenge_weight_in_user_item, LAYOUT_WTACHALLENGEWEIGHTINUSERITEM);
  }

  /**
   * Single-view variant: returns a new binding when the layout id is one of this module's and the
   * root view's tag matches it. It returns null when the id is not known here, and it throws when
   * the tag is missing or wrong.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For an id not in the table this yields 0, so the whole switch is skipped and the method
    // falls through to return null. That null is how this mapper reports that it does not handle
    // the layout.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to belong here, so views from unrelated layouts
      // are never required to carry a tag.
      final Object tag = view.getTag();
      // A null tag is treated as a hard error, not as an unknown layout. It throws instead of
      // returning null, so a caller cannot mistake it for a layout this mapper does not handle.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // There is no default branch. A positive code without a case would fall through to the final
      // return null, but every code from 1 to 22 has a case.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYYOUNGBLOODPLAYING: {
          // The literal's equals is called rather than the tag's, so a tag of any type is compared
          // without risk. A non-String tag never matches and reaches the exception. For example,
          // local code 1 with tag "layout/activity_young_blood_playing_0" builds
          // ActivityYoungBloodPlayingBindingImpl.
          if ("layout/activity_young_blood_playing_0".equals(tag)) {
            return new ActivityYoungBloodPlayingBindingImpl(component, view);
          }
          // A known layout whose view carries a different tag is rejected with the received tag in
          // the message. This happens, for example, when a view inflated from one layout is passed
          // with another layout's id.
          throw new IllegalArgumentException("The tag for activity_young_blood_playing is invalid. Received: " + tag);
        }
        case  LAYOUT_CHALLENGESINGLEPLAYINGPAGERDIARY: {
          if ("layout/challenge_single_playing_pager_diary_0".equals(tag)) {
            return new ChallengeSinglePlayingPagerDiaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for challenge_single_playing_pager_diary is invalid. Received: " + tag);
        }
        // Each remaining case follows the same pattern: compare against the exact tag string for
        // its layout, construct its binding with the same component and view, and otherwise throw
        // IllegalArgumentException.
        case  LAYOUT_ITEMADDMEMBER: {
          if ("layout/item_add_member_0".equals(tag)) {
            return new ItemAddMemberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_add_member is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMWTACHALLENGEADDMEMBERREGISTER: {
          if ("layout/item_wta_challenge_add_member_register_0".equals(tag)) {
            return new ItemWtaChallengeAddMemberRegisterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_wta_challenge_add_member_register is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMWTACHALLENGEMENTORINGLIST: {
          if ("layout/item_wta_challenge_mentoring_list_0".equals(tag)) {
            return new ItemWtaChallengeMentoringListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_wta_challenge_mentoring_list is invalid. Received: " + tag);
        }
        case  LAYOUT_WTACHALLENGEADDMEMBERREGISTERACTIVITY: {
          if ("layout/wta_challenge_add_member_register_activity_0".equals(tag)) {
            return new WtaChallengeAddMemberRegisterActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wta_challenge_add_member_register_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_WTACHALLENGEADDMENTOREDITINFORMATION: {
          if ("layout/wta_challenge_add_mentor_edit_information_0".equals(tag)) {
            return new WtaChallengeAddMentorEditInformationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wta_challenge_add_mentor_edit_information is invalid. Received: " + tag);
        }
        case  LAYOUT_WTACHALLENGECOMPLETEACT: {
          if ("layout/wta_challenge_complete_act_0".equals(tag)) {
            return new WtaChallengeCompleteActBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wta_challenge_complete_act is invalid. Received: " + tag);
        }
        case  LAYOUT_WTACHALLENGEDIARYCONTENTSITEM: {
          if ("layout/wta_challenge_diary_contents_item_0".equals(tag)) {
            return new WtaChallengeDiaryContentsItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wta_challenge_diary_contents_item is invalid. Received: " + tag);
        }
        case  LAYOUT_WTACHALLENGEIMAGEUPLOADITEM: {
          if ("layout/wta_challenge_image_upload_item_0".equals(tag)) {
            return new WtaChallengeImageUploadItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wta_challenge_image_upload_item is invalid. Received: " + tag);
        }
        case  LAYOUT_WTACHALLENGEMENTORINGLISTACT: {
          if ("layout/wta_challenge_mentoring_list_act_0".equals(tag)) {
            return new WtaChallengeMentoringListActBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wta_challenge_mentoring_list_act is invalid. Received: " + tag);
        }
        case  LAYOUT_WTACHALLENGEMENTORINGVIEWACTIVITY: {
          if ("layout/wta_challenge_mentoring_view_activity_0".equals(tag)) {
            return new WtaChallengeMentoringViewActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wta_challenge_mentoring_view_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_WTACHALLENGEPROFILEITEM: {
          if ("layout/wta_challenge_profile_item_0".equals(tag)) {
            return new WtaChallengeProfileItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wta_challenge_profile_item is invalid. Received: " + tag);
        }
        case  LAYOUT_WTACHALLENGEREGISTERACTIVITY: {
          if ("layout/wta_challenge_register_activity_0".equals(tag)) {
            return new WtaChallengeRegisterActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wta_challenge_register_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_WTACHALLENGESEARCHMEMBER: {
          if ("layout/wta_challenge_search_member_0".equals(tag)) {
            return new WtaChallengeSearchMemberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wta_challenge_search_member is invalid. Received: " + tag);
        }
        case  LAYOUT_WTACHALLENGEUPLOADMYDIARYACTIVITY: {
          if ("layout/wta_challenge_upload_my_diary_activity_0".equals(tag)) {
            return new WtaChallengeUploadMyDiaryActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wta_challenge_upload_my_diary_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_WTACHALLENGEUPLOADMYDIARYDOCACTIVITY: {
          if ("layout/wta_challenge_upload_my_diary_doc_activity_0".equals(tag)) {
            return new WtaChallengeUploadMyDiaryDocActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wta_challenge_upload_my_diary_doc_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_WTACHALLENGEUPLOADMYDIARYPHOTOACTIVITY: {
          if ("layout/wta_challenge_upload_my_diary_photo_activity_0".equals(tag)) {
            return new WtaChallengeUploadMyDiaryPhotoActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wta_challenge_upload_my_diary_photo_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_WTACHALLENGEUPLOADMYDIARYVIDEOACTIVITY: {
          if ("layout/wta_challenge_upload_my_diary_video_activity_0".equals(tag)) {
            return new WtaChallengeUploadMyDiaryVideoActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wta_challenge_upload_my_diary_video_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_WTACHALLENGEWEIGHINCOMPLETEACTIVITY: {
          if ("layout/wta_challenge_weigh_in_complete_activity_0".equals(tag)) {
            return new WtaChallengeWeighInCompleteActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wta_challenge_weigh_in_complete_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_WTACHALLENGEWEIGHTINRESULTITEM: {
          if ("layout/wta_challenge_weight_in_result_item_0".equals(tag)) {
            return new WtaChallengeWeightInResultItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wta_challenge_weight_in_result_item is invalid. Received: " + tag);
        }
        case  LAYOUT_WTACHALLENGEWEIGHTINUSERITEM: {
          if ("layout/wta_challenge_weight_in_user_item_0".equals(tag)) {
            return new WtaChallengeWeightInUserItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wta_challenge_weight_in_user_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is unknown here. Known ids either return a binding or throw
    // inside the switch.
    return null;
  }

  /**
   * Multi-view variant: no layout of this module has a case here, so it never returns a binding.
   * Its only effects are the null result and the tag check on the first view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, which also guards the views[0] access
    // below.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same table as the single-view variant, so an unknown id yields 0 and skips the tag
    // check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined. Any later views in the array are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // Even for a known layout, a missing tag on the first view throws. With a tag present,
        // execution falls through to return null.
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path through this method that does not throw ends here with null.
    return null;
  }

  /**
   * Reverse lookup from a tag string to its R.layout id; a null tag and an unknown tag both give
   * 0. For example, "layout/wta_challenge_profile_item_0" yields
   * R.layout.wta_challenge_profile_item.
   */
  @Override
  public int getLayoutId(String tag) {
    // The early return keeps the HashMap lookup from ever receiving a null key.
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for an absent key. The ternary below maps that to 0, because
    // unboxing a null Integer would throw NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name for a binding variable id by reading InnerBrLookup. Only id 0 is registered,
   * so any other id gives null from SparseArray.get.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists two other mappers, one from jalveno.base and one from the data binding base adapters, so
   * their layouts can be resolved as well. Each call builds a fresh list holding fresh instances,
   * and the list is sized for exactly those two entries.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new jalveno.base.DataBinderMapperImpl());
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested class so its table is built only when it is first accessed, the first time
   * convertBrIdToString runs.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 1 matches the single entry put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is paired with "_all"; this is the only entry in the table.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Loaded only when getLayoutId first needs it. Its keys must be character-for-character the same
   * strings the switch in getDataBinder compares against, or a tag resolved here would be rejected
   * there.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are the tag strings and values are R.layout ids. The capacity of 22 matches the 22 puts
     * below.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(22);

    static {
      // Each string here pairs with the same resource id that INTERNAL_LAYOUT_ID_LOOKUP maps to a
      // local code, so the two tables describe the same 22 layouts from opposite directions.
      sKeys.put("layout/activity_young_blood_playing_0", R.layout.activity_young_blood_playing);
      sKeys.put("layout/challenge_single_playing_pager_diary_0", R.layout.challenge_single_playing_pager_diary);
      sKeys.put("layout/item_add_member_0", R.layout.item_add_member);
      sKeys.put("layout/item_wta_challenge_add_member_register_0", R.layout.item_wta_challenge_add_member_register);
      sKeys.put("layout/item_wta_challenge_mentoring_list_0", R.layout.item_wta_challenge_mentoring_list);
      sKeys.put("layout/wta_challenge_add_member_register_activity_0", R.layout.wta_challenge_add_member_register_activity);
      sKeys.put("layout/wta_challenge_add_mentor_edit_information_0", R.layout.wta_challenge_add_mentor_edit_information);
      sKeys.put("layout/wta_challenge_complete_act_0", R.layout.wta_challenge_complete_act);
      sKeys.put("layout/wta_challenge_diary_contents_item_0", R.layout.wta_challenge_diary_contents_item);
      sKeys.put("layout/wta_challenge_image_upload_item_0", R.layout.wta_challenge_image_upload_item);
      sKeys.put("layout/wta_challenge_mentoring_list_act_0", R.layout.wta_challenge_mentoring_list_act);
      sKeys.put("layout/wta_challenge_mentoring_view_activity_0", R.layout.wta_challenge_mentoring_view_activity);
      sKeys.put("layout/wta_challenge_profile_item_0", R.layout.wta_challenge_profile_item);
      sKeys.put("layout/wta_challenge_register_activity_0", R.layout.wta_challenge_register_activity);
      sKeys.put("layout/wta_challenge_search_member_0", R.layout.wta_challenge_search_member);
      sKeys.put("layout/wta_challenge_upload_my_diary_activity_0", R.layout.wta_challenge_upload_my_diary_activity);
      sKeys.put("layout/wta_challenge_upload_my_diary_doc_activity_0", R.layout.wta_challenge_upload_my_diary_doc_activity);
      sKeys.put("layout/wta_challenge_upload_my_diary_photo_activity_0", R.layout.wta_challenge_upload_my_diary_photo_activity);
      sKeys.put("layout/wta_challenge_upload_my_diary_video_activity_0", R.layout.wta_challenge_upload_my_diary_video_activity);
      sKeys.put("layout/wta_challenge_weigh_in_complete_activity_0", R.layout.wta_challenge_weigh_in_complete_activity);
      sKeys.put("layout/wta_challenge_weight_in_result_item_0", R.layout.wta_challenge_weight_in_result_item);
      // This is the last of the 22 entries. A layout added to INTERNAL_LAYOUT_ID_LOOKUP and the
      // switch without a line here would get 0 from getLayoutId.
      sKeys.put("layout/wta_challenge_weight_in_user_item_0", R.layout.wta_challenge_weight_in_user_item);
    }
  }
}
