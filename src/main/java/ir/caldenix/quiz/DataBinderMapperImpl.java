/*
 * Maps layout resource ids and root-view tags to the data-binding classes for nine fragment
 * layouts. getDataBinder looks the layout id up in layoutIdToType, checks that the root view's tag
 * names the same layout, and builds the matching binding. getLayoutId turns such a tag back into a
 * layout id. Layouts not listed here get null or 0, which leaves them to the mapper returned by
 * collectDependencies. The fragment_result branch builds its binding by hand: it maps 28 views,
 * passes the ones the binding keeps to the constructor, attaches the binding to the root and
 * forces a full rebind.
 */
package ir.caldenix.quiz;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding2.GuidedTextBindingImpl;
import app.binding2.PlayerCardBindingImpl;
import app.binding2.ProfileScreenBindingImpl;
import app.binding2.ProgressItemBindingImpl;
import app.binding2.QuizItemBindingImpl;
import app.binding2.ResultsScreenBindingImpl;
import app.binding2.TabsToolbarBindingImpl;
import app.binding2.ToolbarTabsBindingImpl;
import app.binding2.WalletScreenBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

import ir.caldenix.base.view.BadgeView;
import ir.caldenix.quiz.quizup.ui.view.AvatarView;
import ir.caldenix.quiz.quizup.ui.view.PinView;
import ir.caldenix.quiz.quizup.ui.view.QuizButton;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Returns the mappers of the modules this one builds on, so they can answer for layouts this
   * mapper does not list. The capacity of 1 matches the entry added (the base module's views are part of this app).
   */
  @Override
  public final List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Type keys run from 1 to 9 so that 0, which SparseIntArray.get returns for a missing key, can
   * mean "layout not handled here".
   */
  private static final int LAYOUT_FRAGMENTBATTLE = 1;

  private static final int LAYOUT_FRAGMENTCONNECTING = 2;

  private static final int LAYOUT_FRAGMENTGETREADY = 3;

  private static final int LAYOUT_FRAGMENTLEADERBOARD = 4;

  private static final int LAYOUT_FRAGMENTMENU = 5;

  private static final int LAYOUT_FRAGMENTQUIZ = 6;

  private static final int LAYOUT_FRAGMENTQUIZLEADERBOARDSPAGER = 7;

  private static final int LAYOUT_FRAGMENTQUIZSTATISTICSPAGER = 8;

  private static final int LAYOUT_FRAGMENTRESULT = 9;

  /**
   * Filled once in the static block below, and its capacity of 9 holds one entry per layout
   * without growing. Example: get(R.layout.fragment_quiz) gives 6, while any unlisted layout id
   * gives 0.
   */
  public static final android.util.SparseIntArray layoutIdToType = new android.util.SparseIntArray(9);

  static {
    layoutIdToType.put(R.layout.fragment_battle, LAYOUT_FRAGMENTBATTLE);
    layoutIdToType.put(R.layout.fragment_connecting, LAYOUT_FRAGMENTCONNECTING);
    layoutIdToType.put(R.layout.fragment_get_ready, LAYOUT_FRAGMENTGETREADY);
    layoutIdToType.put(R.layout.fragment_leaderboard, LAYOUT_FRAGMENTLEADERBOARD);
    layoutIdToType.put(R.layout.fragment_menu, LAYOUT_FRAGMENTMENU);
    layoutIdToType.put(R.layout.fragment_quiz, LAYOUT_FRAGMENTQUIZ);
    layoutIdToType.put(R.layout.fragment_quiz_leaderboards_pager, LAYOUT_FRAGMENTQUIZLEADERBOARDSPAGER);
    layoutIdToType.put(R.layout.fragment_quiz_statistics_pager, LAYOUT_FRAGMENTQUIZSTATISTICSPAGER);
    layoutIdToType.put(R.layout.fragment_result, LAYOUT_FRAGMENTRESULT);
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout absent from the table yields 0, skips the whole branch and ends at the final return
    // null.
    int localizedLayoutId = layoutIdToType.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root must carry a tag of the form "layout/<name>_0". A view without any tag fails at
      // once rather than being bound.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its own layout's tag. A view inflated from one layout but passed
      // with another layout's id throws IllegalArgumentException instead of getting the wrong
      // binding class.
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTBATTLE: {
          if ("layout/fragment_battle_0".equals(tag)) {
            return new QuizItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_battle is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONNECTING: {
          if ("layout/fragment_connecting_0".equals(tag)) {
            return new ProgressItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_connecting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGETREADY: {
          if ("layout/fragment_get_ready_0".equals(tag)) {
            return new GuidedTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_get_ready is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLEADERBOARD: {
          if ("layout/fragment_leaderboard_0".equals(tag)) {
            return new ResultsScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_leaderboard is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMENU: {
          if ("layout/fragment_menu_0".equals(tag)) {
            return new WalletScreenBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTQUIZ: {
          if ("layout/fragment_quiz_0".equals(tag)) {
            return new PlayerCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_quiz is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTQUIZLEADERBOARDSPAGER: {
          if ("layout/fragment_quiz_leaderboards_pager_0".equals(tag)) {
            return new TabsToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_quiz_leaderboards_pager is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTQUIZSTATISTICSPAGER: {
          if ("layout/fragment_quiz_statistics_pager_0".equals(tag)) {
            return new ToolbarTabsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_quiz_statistics_pager is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRESULT: {
          if ("layout/fragment_result_0".equals(tag)) {
            // mapViews returns an array of 28 slots, one per numbered view in the layout. Each
            // cast below expects the view at that slot to have the given type, so if the layout's
            // views change order without these indices changing, a ClassCastException follows.
            Object[] bindings = ProfileScreenBindingImpl.mapViews(component, view, 28);
            FrameLayout frameLayout = (FrameLayout) bindings[26];
            AppBarLayout appBarLayout = (AppBarLayout) bindings[1];
            Barrier barrier = (Barrier) bindings[22];
            FrameLayout frameLayout2 = (FrameLayout) bindings[24];
            QuizButton quizButton = (QuizButton) bindings[21];
            MaterialButton materialButton = (MaterialButton) bindings[23];
            PinView pinView = (PinView) bindings[16];
            AppCompatImageView imageView = (AppCompatImageView) bindings[27];
            Guideline guideline = (Guideline) bindings[4];
            Guideline guideline1 = (Guideline) bindings[5];
            Guideline guideline2 = (Guideline) bindings[6];
            Guideline guideline3 = (Guideline) bindings[7];
            Guideline guideline4 = (Guideline) bindings[9];
            Guideline guideline5 = (Guideline) bindings[8];
            Guideline guideline6 = (Guideline) bindings[10];
            AvatarView avatarView = (AvatarView) bindings[15];
            ShapeableImageView shapeableImageView = (ShapeableImageView) bindings[25];
            AvatarView avatarView2 = (AvatarView) bindings[12];
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bindings[0];
            MaterialCardView cardView = (MaterialCardView) bindings[17];
            MaterialToolbar toolbar = (MaterialToolbar) bindings[2];
            TextView textView = (TextView) bindings[14];
            BadgeView badgeView = (BadgeView) bindings[19];
            BadgeView badgeView2 = (BadgeView) bindings[20];
            TextView textView2 = (TextView) bindings[3];
            BadgeView badgeView3 = (BadgeView) bindings[18];
            TextView textView3 = (TextView) bindings[11];
            PinView pinView2 = (PinView) bindings[13];
            // The arguments must follow the constructor's parameter order, not slot order. For
            // example, the pin view from slot 16 is passed before the one from slot 13.
            ProfileScreenBindingImpl binding = new ProfileScreenBindingImpl(component, view, frameLayout,
                frameLayout2, quizButton, materialButton, imageView, avatarView, shapeableImageView,
                avatarView2, coordinatorLayout, toolbar, textView, badgeView, badgeView2, textView2,
                badgeView3, textView3, pinView, pinView2);
            // All bits are set first, then narrowed to 1 under the binding's lock just before
            // invalidateAll() is called.
            binding.mDirtyFlags = -1L;
            // Clears the coordinator view's plain tag once the binding exists. The keyed tag set
            // on the next line is stored separately and is not affected.
            binding.coordinator.setTag(null);
            // attach the binding to its root view
            view.setTag(2131296550, binding);
            synchronized (binding) {
              binding.mDirtyFlags = 1L;
            }
            // Requests a full rebind so every bound view is filled before the binding is first
            // used.
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for fragment_result is invalid. Received: " + tag);
        }
      }
    }
    // Null signals that this mapper does not know the layout, so the dependency mappers from
    // collectDependencies can be asked instead.
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of these layouts has a merge root, so there is never more than one root view.
    return null;
  }

  /**
   * Inverse of the tag check in getDataBinder: a tag such as "layout/fragment_quiz_0" maps back to
   * R.layout.fragment_quiz. Null or an unknown tag gives 0, the same "not found" value that
   * layoutIdToType uses.
   */
  @Override
  public final int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    switch (tag) {
      case "layout/fragment_battle_0": return R.layout.fragment_battle;
      case "layout/fragment_connecting_0": return R.layout.fragment_connecting;
      case "layout/fragment_get_ready_0": return R.layout.fragment_get_ready;
      case "layout/fragment_leaderboard_0": return R.layout.fragment_leaderboard;
      case "layout/fragment_menu_0": return R.layout.fragment_menu;
      case "layout/fragment_quiz_0": return R.layout.fragment_quiz;
      case "layout/fragment_quiz_leaderboards_pager_0": return R.layout.fragment_quiz_leaderboards_pager;
      case "layout/fragment_quiz_statistics_pager_0": return R.layout.fragment_quiz_statistics_pager;
      case "layout/fragment_result_0": return R.layout.fragment_result;
      default: return 0;
    }
  }

  @Override
  public final String convertBrIdToString(int id) {
    // The bindings keep no BR names.
    return null;
  }
}
