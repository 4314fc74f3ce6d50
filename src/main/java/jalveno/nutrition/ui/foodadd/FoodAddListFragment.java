/*
 * Shows the foods logged for one meal of one day and lets the user open an entry to edit it,
 * delete it, add another, or return to the main food screen. onCreateView reads the date and meal
 * from its arguments, builds the views, wires the listeners and then calls callFoodList. That
 * request answers on the main looper, and callFoodListSuccess fills item_details, the list the
 * adapter also shows, and writes the energy total into the footer. foodDelete and
 * foodDeleteSuccess remove one row and record newFoodType, which later picks the meal passed to
 * goMain. When mIsSupplement is set, rows are filtered by their IsSupplement flag, taps on rows
 * are ignored, and the add button opens the Supplement activity instead of the step 1 fragment.
 */
package jalveno.nutrition.ui.foodadd;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.UnitEnergy;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.offline.OfflineHomePrefer;
import jalveno.bodykey.R;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.nutrition.main.FoodMainActivity;
import jalveno.nutrition.ui.supplement.Supplement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodAddListFragment extends Fragment implements View.OnClickListener
{

	final String TAG = "FoodAddListFragment";
	private ImageView btnBack;
	private LayoutInflater mInflater;
	private Button btn_save2;
	View view;
	LinearLayout footer;
	LinearLayout loading;
	ArrayList<FoodItemDetails> item_details;
	TextView txt_title;
	TextView txt_totalkcal;
	ImageButton btn_save;
	TextView tvSave;
	String newFlag;

	private FoodListBaseAdapter mAdapter;

	private ListView listview;

	// Input Data
	String Year;
	String Month;
	String Day;
    String foodType;
    /**
     * SN of a just-saved entry; the row whose SN matches is marked with new type "y" and the save
     * image button is hidden.
     */
    String returnSN;
	/**
	 * When non-null, the back and save buttons return to main with the original foodType, whatever
	 * newFoodType holds.
	 */
	String returnKcal;
	/**
	 * Set to foodType after a successful delete; the back and save buttons use it only when
	 * returnKcal is null and it is non-empty.
	 */
	String newFoodType;
	/**
	 * Chooses between the supplement list and the ordinary food list for the whole fragment.
	 */
	boolean mIsSupplement = false;
	/**
	 * Meal time string passed on to the step fragments and, as TIME_TYPE, to the Supplement
	 * activity.
	 */
	private String m_strMealTime = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);

		// Get InputData
		Year = getArguments().getString("Year");
		// getArguments() is dereferenced without a check, so the fragment must be created with an
		// arguments Bundle.
		Month = getArguments().getString("Month");
		Day = getArguments().getString("Day");
		foodType = getArguments().getString("foodType");
        returnSN = getArguments().getString("returnSN");
		returnKcal = getArguments().getString("returnKcal");
		m_strMealTime = getArguments().getString("strMealTime");
		newFlag = getArguments().getString("newFlag");
		mIsSupplement = getArguments().getBoolean("isSupplement");
        view = inflater.inflate(R.layout.food_add_list_fragment, container, false);
		btnBack = view.findViewById(R.id.btn_common_ui_header_back);
		// Marks the home dashboard and main data for refresh, then goes to main with foodType if
		// returnKcal is set, else newFoodType if non-empty, else an empty meal; the date is passed
		// as Year.Month.Day joined by dots.
		btnBack.setOnClickListener(v -> {
            OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
            BodykeyChallengeApp.MainData.setNeedChange(true);

            if(returnKcal!=null){
                ((FoodMainActivity)getActivity()).goMain(foodType, Year+"."+Month+"."+Day, "", "");
            }
            else if(newFoodType!=null && !"".equals(newFoodType)){
                ((FoodMainActivity)getActivity()).goMain(newFoodType, Year+"."+Month+"."+Day, "", "");
            }else{
                ((FoodMainActivity)getActivity()).goMain("", Year+"."+Month+"."+Day, "", "");
            }
        });

		// The footer must exist before setInit, which adds it to the list and looks up the loading
		// and total views inside it.
		footer = (LinearLayout) inflater.inflate(R.layout.listview_foodlist_footer, null);

		// Must run before the listeners below, because it assigns btn_save, btn_save2, tvSave and
		// listview.
		setInit();
		btn_save.setOnClickListener(this);
		btn_save2.setOnClickListener(this);
		tvSave.setOnClickListener(this);
		footer.findViewById(R.id.btn_addfood).setOnClickListener(this);

		// 음식 음식차트 추가
		item_details = new ArrayList<FoodItemDetails>();
		mAdapter = new FoodListBaseAdapter(getActivity(), item_details);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> a, View v, int position, long id)
			{
				// Supplement rows cannot be opened for editing; returning here also skips
				// changeNewItemNone.
				if ( mIsSupplement )
					return;

				Object o = a.getItemAtPosition(position);
				// A footer added with addFooterView(View) has null data, so a tap on the footer
				// gives null and skips navigation.
				if ( o != null )
				{
					FoodItemDetails temp = (FoodItemDetails) o;
					// Several values go in under more than one key spelling (foodKcal and
					// FoodKcal, foodQuanFactor and foodQuanFac, and so on), so either spelling a
					// step fragment reads is present.
					Bundle bundle = new Bundle();
					bundle.putString("nType", "update");
					bundle.putString("Year", Year);
					bundle.putString("Month", Month);
					bundle.putString("Day", Day);
					bundle.putString("SN", temp.getFoodSN());
					bundle.putString("foodSN", temp.getFoodSN());
					bundle.putString("Foodcode", temp.getFoodCode());
					bundle.putString("search", temp.getFoodName());
					bundle.putString("foodType", temp.getMealTime());
					bundle.putString("foodKcal", temp.getFoodKcal());
					bundle.putString("FoodKcal", temp.getFoodKcal());
					bundle.putString("foodQuan", temp.getFoodQuan());
					bundle.putString("FoodQuan", temp.getFoodQuan());
					bundle.putString("foodUnit", temp.getFoodUnit());
					bundle.putString("FoodUnit", temp.getFoodUnit());
                    bundle.putString("FoodQuanFactor", temp.getFoodQuanFactor());

					bundle.putString("foodQuanFactor", temp.getFoodQuanFactor());
					bundle.putString("foodQuanFac", temp.getFoodQuanFactor());

					bundle.putString("Weight", temp.getFoodWeight());
					bundle.putString("InputType", temp.getInputType());
					bundle.putString("strMealTime", m_strMealTime);
					bundle.putString("Car", temp.getCar());
					bundle.putString("Pro", temp.getPro());
					bundle.putString("Fat", temp.getFat());

					Fragment fragment;
					// An empty food code or the code "100000000" opens step 2; any other code
					// opens step 3, which is also registered with the activity.
					if("".equals(temp.getFoodCode()) || "100000000".equals(temp.getFoodCode())){
						fragment = new FoodAddStep2Fragment();
						fragment.setArguments(bundle);
						getFragmentManager().beginTransaction().setBreadCrumbTitle(13).add(R.id.main_fragment, fragment)
								.addToBackStack(null).commit();
					}else{
						fragment = new FoodAddStep3Fragment();
						OnScreenLog.log(getActivity(), "FoodAddListFragment to step3");
						fragment.setArguments(bundle);
						((FoodMainActivity) getActivity()).settingAddFragment3(fragment);
						getFragmentManager().beginTransaction().setBreadCrumbTitle(15).add(R.id.main_fragment, fragment)
								.addToBackStack(null).commit();

						listview.setVisibility(View.INVISIBLE);
						listview.setVisibility(View.VISIBLE);
					}
				}

				// Runs after any tap that gets past the supplement check, including a footer tap,
				// and clears every "new" marker.
				changeNewItemNone();
			}
		});

		// The footer was already added in setInit, which older ListView versions require to happen
		// before setAdapter.
		listview.setAdapter(mAdapter);
		// Gives the adapter a reference back to this fragment.
		mAdapter.foodAddListFragment = this;
		callFoodList();
		return view;
	}

	private void setInit()
	{
		mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 화면정의
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		listview = (ListView) view.findViewById(R.id.listView);
		tvSave = view.findViewById(R.id.tvSave);
		btn_save = (ImageButton) view.findViewById(R.id.btn_save);
		btn_save2 = (Button) view.findViewById(R.id.btn_save2);

		listview.addFooterView(footer);
		loading = (LinearLayout) footer.findViewById(R.id.loading);

		txt_totalkcal = (TextView) footer.findViewById(R.id.txt_totalkcal);

		txt_title.setText(CommonFc.getFoodType(getActivity(), foodType) + " ");
		TextView text = (TextView) view.findViewById(R.id.tv_common_ui_header_title);
		text.setText(CommonFc.getFoodType(getActivity(), foodType) + " ");

	}

	private void callFoodList()
	{
		// The dialog is closed in the handler on every response, whether it succeeded or not.
		CommonFc.loadingDialogOpen(getActivity());
		
		// The handler runs on the main looper, so parsing and view updates happen on the UI
		// thread; a failed response only closes the dialog, and a parse error is only printed.
		InbodyMainUrl.FoodGetJsonInputMealData(new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(final Message msg)
			{
				CommonFc.loadingDialogClose();
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess())
				{
					StringBuilder output = (StringBuilder) response.getData();

					JSONArray json;
					try
					{
						json = new JSONArray(output.toString());
						callFoodListSuccess(json);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		}, NemoPreferManager.getMyUID(getActivity()), Year, Month, Day, foodType);

	}

	/**
	 * Appends rows to item_details without clearing it first, and sums each row's energy in kcal
	 * and kJ for the footer.
	 */
	private void callFoodListSuccess(JSONArray json)
	{

		CommonFc.log("==================================================");
		CommonFc.log("------> callFoodListSuccess");
		CommonFc.log("==================================================");
		if (json != null)
		{

			OnScreenLog.log(getActivity(), "json = " + json.toString());

			try
			{
				int jsonLen = json.length();
				int totalKcal = 0;
				int totalKj = 0;
				int foodkcal;
				for (int i = 0; i < jsonLen; i++)
				{

					FoodItemDetails item = null;

					// Rows with Result "0" are skipped; a row without a Result key throws to the
					// outer catch, which ends the loop before the notify and the total update.
					if ("0".equals(json.getJSONObject(i).getString("Result")))
					{
						continue;
					}

					// 보조식품 여부가 현재 화면과 다른 항목은 제외
					try
					{
						// Keeps only rows whose IsSupplement matches this screen; if the key is
						// missing, the inner catch swallows the error and the row is kept.
						if (json.getJSONObject(i).getBoolean("IsSupplement") != (mIsSupplement ? true : false))
							continue;
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

					item = new FoodItemDetails();

					item.setFoodSN(json.getJSONObject(i).getString("SN"));
					item.setMealTime(foodType);
					item.setFoodName(json.getJSONObject(i).getString("FoodName"));
					item.setFoodKcal(json.getJSONObject(i).getString("FoodKcal"));
					item.setFoodCode(json.getJSONObject(i).getString("Foodcode"));
					item.setFoodCode(json.getJSONObject(i).getString("Foodcode"));
					String unit = json.getJSONObject(i).getString("FoodUnit");
					item.setFoodUnit(unit == null || unit.isEmpty() ? "" : unit);
					item.setFoodQuan(json.getJSONObject(i).getString("FoodQuan"));
					item.setFoodQuanFactor(json.getJSONObject(i).getString("FoodQuanFactor"));
					item.setFoodWeight(json.getJSONObject(i).getString("Weight"));
					item.setInputType(json.getJSONObject(i).getString("InputType"));
					item.setCar(json.getJSONObject(i).getString("Car"));
					item.setPro(json.getJSONObject(i).getString("Pro"));
					item.setFat(json.getJSONObject(i).getString("Fat"));

					// Only the row matching returnSN is flagged "y"; all others get "n".
					if (returnSN != null && returnSN.equals(json.getJSONObject(i).getString("SN")))
					{
						btn_save.setVisibility(View.INVISIBLE);
						item.setNewType("y");
					}
					else
					{
						item.setNewType("n");
					}

					try
					{

						// Each row is truncated to an int before summing, so 120.7 and 80.6 give
						// 120 + 80 = 200, not 201; if parsing fails, only that row's totals are
						// lost and the row is still added.
						foodkcal = (int) Float.parseFloat(json.getJSONObject(i).getString("FoodKcal"));
						totalKcal = totalKcal + foodkcal;
						totalKj = totalKj + UnitEnergy.convertOnlyValueSimple(getActivity(), Float.parseFloat(json.getJSONObject(i).getString("FoodKcal")));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					// 데이터 추가
					item_details.add(item);
				}

				mAdapter.notifyDataSetChanged();
				loading.setVisibility(View.GONE);

				String kcalStr = "";
				// A zero total leaves the text empty instead of showing a zero.
				if (totalKcal != 0)
					kcalStr = totalKcal + getString(R.string.settingsUnitKcal);

				String kjStr = "";
				if (totalKj != 0)
					kjStr = totalKj + getString(R.string.settingsUnitKj);

				// Shows the kJ text only when the stored energy unit equals the kJ label string;
				// any other setting shows kcal.
				if ( NemoPreferManager.getUnitEnergy( getActivity() ).equals( getString( R.string.settingsUnitKj )))
					txt_totalkcal.setText(kjStr);
				else
					txt_totalkcal.setText(kcalStr);

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// Reached only when json is null; callFoodList always passes an array, so in this flow
			// it does not happen.
			Toast.makeText(getContext(), getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Makes the list visible again; it is public so code outside this fragment can call it.
	 */
	public void showList()
	{
		listview.setVisibility(View.VISIBLE);
	}

	/**
	 * position is the index of the row in item_details that is removed once the server confirms
	 * the delete.
	 */
	public void foodDelete(String foodSN, String foodCode, int position)
	{

		CommonFc.loadingDialogOpen(getActivity());

		final JSONObject json = new JSONObject();

		try
		{

			json.putOpt("UID", NemoPreferManager.getMyUID(getActivity()));
			json.putOpt("Year", Year);
			json.putOpt("Month", Month);
			json.putOpt("Day", Day);
			json.putOpt("MealTime", foodType);
			json.putOpt("Foodcode", foodCode);
			json.putOpt("SN", foodSN);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		// On success the body is parsed and passed to foodDeleteSuccess; on failure an alert shows
		// the delete error text followed by the server's message.
		InbodyMainUrl.Food_SetJsonDelFood(new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(final Message msg)
			{
				CommonFc.loadingDialogClose();
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess())
				{
					StringBuilder output = (StringBuilder) response.getData();

					OnScreenLog.log(getActivity(), "responese = " + output.toString());
					try
					{
						JSONObject json = new JSONObject(output.toString());
						foodDeleteSuccess(json, position);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{

					OnScreenLog.log(getActivity(), "responese = " + response.getErrorMsg());
					CommonFc.noticeAlert(getActivity(), getText(R.string.food_alert_delete) + "\n\n" + response.getErrorMsg());
				}
			}
		}, NemoPreferManager.getMyUID(getActivity()), Year, Month, Day, foodType, foodCode, foodSN);
	}

	/**
	 * [식단입력] - 식사삭제 기능
	 */
	private void foodDeleteSuccess(JSONObject json, final int position)
	{
		// Only Result "1" counts as success; any other value shows the server's Msg in an alert
		// and leaves the list unchanged.
		if (json != null)
		{

			try
			{

				OnScreenLog.log(getActivity(), "json = " + json.toString());
				// json = {"Result":"1", "FoodKcal":"581", "Msg":""}
				String Result = json.get("Result").toString();
				String Msg = json.get("Msg").toString();

				if ("1".equals(Result))
				{
					// position must be a valid index into item_details, otherwise remove throws
					// IndexOutOfBoundsException, which the JSONException catch does not handle.
					item_details.remove(position);
					mAdapter.notifyDataSetChanged();
					
					String FoodKcal = json.get("FoodKcal").toString();
					
					// The total now comes from the server's FoodKcal rather than from the local
					// sum, then convertEnergy rewrites the text in the user's unit.
					txt_totalkcal.setText(FoodKcal+"kcal");
					
					UnitEnergy.convertEnergy( getActivity(), txt_totalkcal );
					// Lets the back and save buttons return to this meal after a delete.
					newFoodType = foodType;
				}
				else
				{
					CommonFc.noticeAlert(getActivity(), getText(R.string.food_alert_delete) + "\n\n" + json.get("Msg").toString());
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		// All three save controls run the same navigation as the header back button.
		if (id == R.id.tvSave || id == R.id.btn_save || id == R.id.btn_save2) // 저장버튼 클릭
		{
			OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
			BodykeyChallengeApp.MainData.setNeedChange(true);

			if(returnKcal!=null){
				((FoodMainActivity)getActivity()).goMain(foodType, Year+"."+Month+"."+Day, "", "");
			}
			else if(newFoodType!=null && !"".equals(newFoodType)){
				((FoodMainActivity)getActivity()).goMain(newFoodType, Year+"."+Month+"."+Day, "", "");
			}else{
				((FoodMainActivity)getActivity()).goMain("", Year+"."+Month+"."+Day, "", "");
			}
		}
		else if (id == R.id.btn_addfood) // 추가버튼 클릭
		{
			if ( mIsSupplement )
			{
				// Started through the activity, so the result is delivered to the activity's
				// onActivityResult rather than this fragment's; the date uses dashes here, not
				// dots.
				Intent intent = new Intent(getActivity(), Supplement.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("TIME_TYPE", m_strMealTime);
				intent.putExtra("DATE", Year + "-" + Month + "-" + Day);
				getActivity().startActivityForResult(intent, Supplement.REQUEST_CODE);
			}
			else
			{
				// Opens step 1 for the same date and meal, with bSkipMeal set to true.
				Fragment fragment = new FoodAddStep1Fragment();
				Bundle bundle = new Bundle();
				bundle.putString("Year", Year);
				bundle.putString("Month", Month);
				bundle.putString("Day", Day);
				bundle.putString("foodType", foodType);
				bundle.putBoolean("bSkipMeal", true);
				bundle.putString("strMealTime", m_strMealTime);
				fragment.setArguments(bundle);
				((FoodMainActivity) getActivity()).settingAddFragment(fragment);
				getFragmentManager().beginTransaction().setBreadCrumbTitle(11).add(R.id.main_fragment, fragment)
						.addToBackStack(null).commit();

                changeNewItemNone();
            }
		}

	}

	/**
	 * Resets every row's new type to "n" and refreshes the adapter inside the loop, once per row.
	 */
	private void changeNewItemNone()
	{
		if (item_details != null && item_details.size() > 0)
		{
			for (int i = 0; i < item_details.size(); i++)
			{
				item_details.get(i).setNewType("n");
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onResume()
	{
		// Hides the soft keyboard whenever the fragment resumes.
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getActivity().getCurrentFocus();
		if (view == null)
		{
			// Used when nothing has focus, so getWindowToken is called on an object instead of
			// null.
			view = new View(getActivity());
		}

		inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

		super.onResume();
	}

	/**
	 * Always returns to main with an empty meal type, unlike the header back button, which can
	 * pass foodType or newFoodType.
	 */
	public void backPressControl()
	{
		((FoodMainActivity) getActivity()).goMain("", Year + "." + Month + "." + Day, "", "");
	}

	/**
	 * Only delegates to the base class; the Supplement result goes to the activity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
}
