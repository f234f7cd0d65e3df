/*
 * Shows an editable household-register form: header fields bound to an AccountBookHomepage parsed
 * from the message JSON, plus one inflated row per member, each row kept in sync with its own
 * AccountBookSecondaryPage through text watchers. Attaching a photo to a row takes several steps:
 * the album activity, an EventBus callback, compression on an IO thread, and OCR whose fields fill
 * that row's inputs. pendingItemView is the shared state that links the row asking for a photo to
 * those later callbacks. On submit, collectMessage copies the header back, gathers the member rows
 * from the container, and save persists the record and reports the outcome in tipDialog.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import app.personal.util.PersonalDialogs;

import app.util.DateUtils3;
import app.util.GsonUtil;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util2.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.drawer.personal.model.AccountBookHomepage;
import com.melvoza.obvabex.module.drawer.personal.model.AccountBookSecondaryPage;
import com.melvoza.obvabex.module.drawer.personal.model.EditMode;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalChildDetail;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import model.AlbumItem;

import compress.ImageCompressor2;

import app.net.api.OcrApi;

import app.paging.PagedList;

import java.io.File;
import java.util.Date;
import java.util.List;

import textwatcher.SimpleTextWatcher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 户口本
 */
public class YjAccountBookFragment extends YjBasePersonalFragment {

	/**
	 * Record being edited, read from the "personalMessage" argument; its id picks add or edit
	 * mode, and collectMessage writes the form back into this same object.
	 */
	private PersonalMessage personalMessage;
	/**
	 * Header values; parsed once in loadHomepage and refreshed from the inputs only in
	 * collectMessage, not while the user types.
	 */
	private AccountBookHomepage homepage;
	private EditMode editMode;
	/**
	 * Single dialog reused for the OCR progress message and for save success or error.
	 */
	private TipDialog tipDialog;
	@BindView(R.id.tv_title)
	TextView mTvTitle;
	@BindView(R.id.iv_back)
	ImageView mIvBack;
	@BindView(R.id.tv_right)
	TextView mTvRight;
	@BindView(R.id.tv_household)
	TextView mTvHousehold;
	@BindView(R.id.et_accountNumbers)
	EditText mEtAccountNumbers;
	@BindView(R.id.et_address)
	EditText mEtAddress;
	@BindView(R.id.et_headOfHousehold)
	EditText mEtHeadOfHousehold;
	@BindView(R.id.et_attribution)
	EditText mEtAttribution;
	@BindView(R.id.ll_secondaryPageContainer)
	LinearLayout mLlSecondaryPageContainer;
	@BindView(R.id.tv_add)
	TextView mTvAdd;
	@BindView(R.id.sb_submit)
	SuperButton mSbSubmit;
	private Unbinder unbinder;
	/**
	 * Member row that last requested a photo; set in chooseLocalImage and read later by
	 * onImageCompressed and the OCR listener, so those callbacks act on whichever row asked most
	 * recently.
	 */
	private View pendingItemView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_yj_accountbook, null, false);
		// The Unbinder is kept so onDestroyView can null the bound view fields.
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The super call registers with EventBus, which lets onAlbumMultiChooseCallBack receive
		// album results from here on.
		super.onActivityCreated(savedInstanceState);
		Bundle arguments = this.getArguments();
		tipDialog = new TipDialog(getContext());
		tipDialog.setCanceledOnTouchOutside(false);
		// Relies on the argument stored by newInstance; without it the next line throws.
		personalMessage = (PersonalMessage) arguments.getSerializable("personalMessage");
		// An id of 0 marks a record not yet stored, so the title uses the add wording and
		// persistMessage later receives ADD.
		editMode = personalMessage.getId() == 0 ? EditMode.ADD : EditMode.EDIT;
		loadHomepage();
	}

	@Override
	public void onDestroyView() {
		// Super unregisters from EventBus before unbind nulls the fields, so no album event
		// arrives against cleared views.
		super.onDestroyView();
		unbinder.unbind();
	}

	private void loadHomepage() {
		// Falls back to an empty header when parsing yields null, so the setters below and
		// collectMessage always have an object to work on.
		homepage = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), AccountBookHomepage.class);
		if (homepage == null) {
			homepage = new AccountBookHomepage();
		}
		String typeName = personalMessage.getPersonalClassification().getTitle();
		// The classification title fills %s, so in ADD mode the title reads 添加 followed by that
		// title, and in EDIT mode 编辑 followed by it.
		mTvTitle.setText(String.format(editMode == EditMode.ADD ? "添加%s" : "编辑%s", typeName));
		mTvHousehold.setText(homepage.getHousehold());
		mEtAccountNumbers.setText(homepage.getAccountNumbers());
		mEtAddress.setText(homepage.getAddress());
		mEtHeadOfHousehold.setText(homepage.getHeadOfHousehold());
		mEtAttribution.setText(homepage.getAttribution());
		List<PersonalChildDetail> childDetails = personalMessage.getPersonalChildDetails();
		// With no member list, only the header is shown.
		if (childDetails == null) {
			return;
		}
		for (PersonalChildDetail detail : childDetails) {
			addSecondaryPage(detail);
		}
	}

	/**
	 * Inflates one member row and binds it both ways: each input starts from the parsed page, and
	 * a watcher copies every later change into that same page object. The detail and its photo
	 * resource are stored on the row as tags under image_view_data_key and image_view_tag_key,
	 * where the photo handlers later replace or clear the resource.
	 */
	private void addSecondaryPage(PersonalChildDetail detail) {
		AccountBookSecondaryPage secondaryPage = detail.parseMessage(AccountBookSecondaryPage.class);
		View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_yj_accountbook_secondarypage, null, false);
		PersonalResource resource = detail.getPersonalResource();
		itemView.setTag(R.id.image_view_data_key, detail);
		itemView.setTag(R.id.image_view_tag_key, resource);
		mLlSecondaryPageContainer.addView(itemView);
		// Deleting detaches the row from the container, so collectMessage, which reads the
		// container, no longer sees it.
		itemView.findViewById(R.id.tv_delete).setOnClickListener(v -> removeSecondaryPage(itemView, v));

		ImageView ivChooseLocalImage = itemView.findViewById(R.id.iv_choose_local_image);
		ImageView ivDeletePhoto = itemView.findViewById(R.id.iv_delete_photo);
		// Draws either the stored photo or the empty state, depending on the resource, which is
		// null for a new detail.
		PersonalDialogs.loadResourceImage(ivChooseLocalImage, ivDeletePhoto, resource);
		ivDeletePhoto.setOnClickListener(v -> clearPhoto(itemView, v));
		ivChooseLocalImage.setOnClickListener(v -> chooseLocalImage(itemView, v));
		EditText etName = itemView.findViewById(R.id.et_name);
		// The text is set before the watcher is attached, so loading stored values does not echo
		// back into the page.
		etName.setText(secondaryPage.getName());
		etName.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				secondaryPage.setName(editable.toString());
			}
		});
		TextView tvGander = itemView.findViewById(R.id.tv_gander);
		tvGander.setText(secondaryPage.getGander());
		tvGander.setOnClickListener(v -> pickGender(tvGander, v));

		// Gender is a TextView filled by a picker or by OCR; the watcher still fires on setText,
		// so those values also reach the page.
		tvGander.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				secondaryPage.setGander(editable.toString());
			}
		});

		EditText etIdNumber = itemView.findViewById(R.id.et_idNumber);
		etIdNumber.setText(secondaryPage.getIdNumber());
		etIdNumber.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				secondaryPage.setIdNumber(editable.toString());
			}
		});

		EditText etRelationship = itemView.findViewById(R.id.et_relationshipWithHousehold);
		etRelationship.setText(secondaryPage.getRelationshipWithHousehold());
		etRelationship.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				secondaryPage.setRelationshipWithHousehold(editable.toString());
			}
		});

		EditText etNationality = itemView.findViewById(R.id.et_nationality);
		etNationality.setText(secondaryPage.getNationality());
		etNationality.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				secondaryPage.setNationality(editable.toString());
			}
		});

		EditText etUsedName = itemView.findViewById(R.id.et_usedName);
		etUsedName.setText(secondaryPage.getUsedName());
		etUsedName.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				secondaryPage.setUsedName(editable.toString());
			}
		});

		EditText etPlaceOfBirth = itemView.findViewById(R.id.et_placeOfBirth);
		etPlaceOfBirth.setText(secondaryPage.getPlaceOfBirth());
		etPlaceOfBirth.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				secondaryPage.setPlaceOfBirth(editable.toString());
			}
		});

		TextView tvBirthday = itemView.findViewById(R.id.tv_birthday);
		tvBirthday.setText(secondaryPage.getBirthday());
		tvBirthday.setOnClickListener(v -> pickBirthday(tvBirthday, v));
		// Birthday works like gender: the picker or OCR sets the text, and this watcher copies it
		// into the page.
		tvBirthday.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				secondaryPage.setBirthday(editable.toString());
			}
		});

		EditText etFaith = itemView.findViewById(R.id.et_faith);
		etFaith.setText(secondaryPage.getFaith());
		etFaith.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				secondaryPage.setFaith(editable.toString());
			}
		});

		EditText etEducationalLevel = itemView.findViewById(R.id.et_educationalLevel);
		etEducationalLevel.setText(secondaryPage.getEducationalLevel());
		etEducationalLevel.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				secondaryPage.setEducationalLevel(editable.toString());
			}
		});

		EditText etMaritalStatus = itemView.findViewById(R.id.et_maritalStatus);
		etMaritalStatus.setText(secondaryPage.getMaritalStatus());
		etMaritalStatus.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				secondaryPage.setMaritalStatus(editable.toString());
			}
		});

		EditText etVeteranStatus = itemView.findViewById(R.id.et_veteranStatus);
		etVeteranStatus.setText(secondaryPage.getVeteranStatus());
		etVeteranStatus.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				secondaryPage.setVeteranStatus(editable.toString());
			}
		});

		EditText etCareer = itemView.findViewById(R.id.et_career);
		etCareer.setText(secondaryPage.getCareer());
		etCareer.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				secondaryPage.setCareer(editable.toString());
			}
		});

		EditText etTimeAndPlaceOfImmigration = itemView.findViewById(R.id.et_timeAndPlaceOfImmigration);
		etTimeAndPlaceOfImmigration.setText(secondaryPage.getTimeAndPlaceOfImmigration());
		etTimeAndPlaceOfImmigration.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				secondaryPage.setTimeAndPlaceOfImmigration(editable.toString());
			}
		});

		EditText etTimeAndPlaceOfDeparture = itemView.findViewById(R.id.et_timeAndPlaceOfDeparture);
		etTimeAndPlaceOfDeparture.setText(secondaryPage.getTimeAndPlaceOfDeparture());
		etTimeAndPlaceOfDeparture.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				secondaryPage.setTimeAndPlaceOfDeparture(editable.toString());
			}
		});
	}


	/**
	 * Only the view is removed; the detail object is left as it was and is simply not collected
	 * anymore.
	 */
	private void removeSecondaryPage(View itemView, View v) {
		mLlSecondaryPageContainer.removeView(itemView);
	}

	/**
	 * Clears only the resource tag and redraws the empty photo state; the row's detail tag and its
	 * text fields stay unchanged.
	 */
	private static void clearPhoto(View itemView, View v) {
		itemView.setTag(R.id.image_view_tag_key, null);
		PersonalDialogs.loadResourceImage(itemView.findViewById(R.id.iv_choose_local_image),
				itemView.findViewById(R.id.iv_delete_photo), null);
	}

	/**
	 * The row is remembered before launching because the result comes back later through EventBus,
	 * not to this method. The picker allows a single selection with the camera, without crop or
	 * preview.
	 */
	private void chooseLocalImage(View itemView, View v) {
		pendingItemView = itemView;
		new AlbumMultiChooseActivity.Builder(this)
				.setMaxCount(1)
				.setSingleChoice(true)
				.setShowImages(true)
				.setShowVideos(true)
				.setAllowCamera(true)
				.setAllowCrop(false)
				.setMaterialEnabled(true)
				.setAllowPreview(false)
				.launch();
	}

	private void pickGender(TextView genderView, View v) {
		// The chosen text lands in the TextView, and the watcher attached in addSecondaryPage
		// copies it into the page.
		PersonalDialogs.chooseGender(getActivity(), genderView::setText);
	}

	private void pickBirthday(TextView birthdayView, View v) {
		PersonalDialogs.chooseDate(getActivity(), birthdayView::setText);
	}

	/**
	 * Delivered on the main thread for album results posted while this fragment is registered,
	 * between onActivityCreated and onDestroyView.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAlbumMultiChooseCallBack(PagedList pagedList) {
		List<AlbumItem> albumItemList = pagedList.getItems();
		for (final AlbumItem albumItem : albumItemList) {
			File file = albumItem.getFile();
			// Skips null or missing files and paths that FileUtils.isImage rejects, so only images
			// go to compression.
			if (file == null || !file.exists() || !FileUtils.isImage(file.getAbsolutePath())) {
				continue;
			}
			// Each image gets its own new .jpg target; compression runs on the IO scheduler and
			// its result arrives on the main thread, where views can be touched.
			String outputFile = FileUtils.createResourcePath(".jpg");
			// A compression error turns into a toast and an empty stream, so the subscribe lambda
			// never runs for that image and no error reaches the subscriber.
			ImageCompressor2.with(App.getInstance())
					.load(file)
					.setTargetFile(new File(outputFile))
					.setQuality(3)
					.compress()
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.onErrorResumeNext(YjAccountBookFragment::emptyOnError)
					.subscribe(file1 -> onImageCompressed(pagedList, file1));
		}
	}

	/**
	 * Generic so it fits onErrorResumeNext for any element type; it shows the failure toast and
	 * completes without emitting.
	 */
	private static <T> Observable<T> emptyOnError(Throwable error) {
		Toast.makeText(App.getInstance(), "图片压缩失败", Toast.LENGTH_SHORT).show();
		return Observable.empty();
	}

	/**
	 * Acts only when the page total equals the value tested and the compressed file exists. It
	 * then tags pendingItemView with a resource named after the output file, redraws its thumbnail
	 * and starts OCR on the same file.
	 */
	private void onImageCompressed(PagedList pagedList, File file) {
		if (pagedList.getTotal() == 1851) {
			if (file.exists()) {
				PersonalResource resource = PersonalResource.fromFilename(file.getName());
				pendingItemView.setTag(R.id.image_view_tag_key, resource);
				PersonalDialogs.loadResourceImage(pendingItemView.findViewById(R.id.iv_choose_local_image),
						pendingItemView.findViewById(R.id.iv_delete_photo), resource);
				recognizeIdCard(file);
			}
		}
	}

	/**
	 * Reached through the listeners set in the ViewBinding class; the view id selects the action.
	 */
	@OnClick({R.id.iv_back, R.id.tv_household, R.id.tv_add, R.id.sb_submit})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				getActivity().onBackPressed();
				break;
			case R.id.tv_household:
				// The choice is written to mTvHousehold, the one header field that collectMessage
				// requires to be non-empty.
				PersonalDialogs.chooseSingleOption(getActivity(), "选择户别", new String[]{"农村", "城镇"}, this::setHousehold);
				break;
			case R.id.tv_add:
				// A fresh detail produces a blank row with no photo.
				addSecondaryPage(new PersonalChildDetail());
				break;
			case R.id.sb_submit:
				save();
				break;
			default:
				break;
		}
	}

	private void setHousehold(String household) {
		mTvHousehold.setText(household);
	}

	/**
	 * Stores the message under the key that onActivityCreated reads back.
	 */
	public static YjBasePersonalFragment newInstance(PersonalMessage message) {
		YjAccountBookFragment fragment = new YjAccountBookFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("personalMessage", message);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Shows a progress dialog, sends the image to OcrApi.recognizeHouseholdRegister, and fills the
	 * fields of pendingItemView from the reply.
	 */
	private void recognizeIdCard(File file) {
		tipDialog.setMessage("识别中...");
		tipDialog.setType(1);
		tipDialog.show();

		OcrRequestParams params = new OcrRequestParams();
		params.setImageFile(file);

		OcrApi.recognizeHouseholdRegister(params, new OnResultListener<OcrResponseResult>() {
			@Override
			public void onResult(OcrResponseResult result) {
				try {
					// Each field sits under words_result as an object carrying a "words" string. A
					// field is overwritten only when that string is non-empty, so missing keys
					// keep whatever the user typed. setText fires the row's watchers, which
					// updates its page.
					JSONObject jsonData = new JSONObject(result.getJsonRes());
					JSONObject words_result = jsonData.optJSONObject("words_result");

					JSONObject Name = words_result.optJSONObject("Name");
					TextView et_name = pendingItemView.findViewById(R.id.et_name);
					if (Name != null && !TextUtils.isEmpty(Name.optString("words"))) {
						if (et_name != null) {
							et_name.setText(Name.optString("words"));
						}
					}

					JSONObject BirthAddress = words_result.optJSONObject("BirthAddress");
					TextView et_placeOfBirth = pendingItemView.findViewById(R.id.et_placeOfBirth);
					if (BirthAddress != null && !TextUtils.isEmpty(BirthAddress.optString("words"))) {
						if (et_placeOfBirth != null) {
							et_placeOfBirth.setText(BirthAddress.optString("words"));
						}
					}

					JSONObject Relationship = words_result.optJSONObject("Relationship");
					TextView et_relationshipWithHousehold = pendingItemView.findViewById(R.id.et_relationshipWithHousehold);
					if (Relationship != null && !TextUtils.isEmpty(Relationship.optString("words"))) {
						if (et_relationshipWithHousehold != null) {
							et_relationshipWithHousehold.setText(Relationship.optString("words"));
						}
					}

					JSONObject CardNo = words_result.optJSONObject("CardNo");
					TextView et_idNumber = pendingItemView.findViewById(R.id.et_idNumber);
					if (CardNo != null && !TextUtils.isEmpty(CardNo.optString("words"))) {
						if (et_idNumber != null) {
							et_idNumber.setText(CardNo.optString("words"));
						}
					}

					JSONObject Nation = words_result.optJSONObject("Nation");
					TextView et_nationality = pendingItemView.findViewById(R.id.et_nationality);
					if (Nation != null && !TextUtils.isEmpty(Nation.optString("words"))) {
						if (et_nationality != null) {
							et_nationality.setText(Nation.optString("words"));
						}
					}

					JSONObject Birthday = words_result.optJSONObject("Birthday");
					TextView tv_birthday = pendingItemView.findViewById(R.id.tv_birthday);
					if (Birthday != null && !TextUtils.isEmpty(Birthday.optString("words"))) {
						if (tv_birthday != null) {
							String birthRawStr = Birthday.optString("words");
							// Reads text such as 1990年01月02日 with that pattern and re-renders it
							// in the app's resource format, the same field that pickBirthday
							// fills.
							Date date = DateUtils3.parseDate("yyyy年MM月dd日", birthRawStr);
							tv_birthday.setText(DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, date));
						}
					}

					JSONObject Sex = words_result.optJSONObject("Sex");
					TextView tv_gander = pendingItemView.findViewById(R.id.tv_gander);
					if (Sex != null && !TextUtils.isEmpty(Sex.optString("words"))) {
						if (tv_gander != null) {
							tv_gander.setText(Sex.optString("words"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sits after the try/catch, so the dialog closes even when parsing the reply
				// fails.
				tipDialog.dismiss();
			}

			@Override
			public void onError(OCRError error) {
				Timber.e(error);
				tipDialog.dismiss();
				// After an OCR error the OCR client is initialised again before the user is told
				// to retry.
				App.getInstance().initOcr();
				ToastUtils.showLong("识别失败,请稍后重试");
			}
		});
	}

	@SuppressWarnings("ResultOfMethodCallIgnored")
	@Override
	public void save() {
		try {
			collectMessage();
			PersonalDialogs.persistMessage(editMode, personalMessage, callback);
			PersonalDialogs.showSaveSuccess(tipDialog, getActivity());
		} catch (Exception e) {
			PersonalDialogs.showSaveError(tipDialog, e);
		}
	}

	@Override
	public PersonalMessage collectMessage() throws Exception {
		// Household is the only required input; a blank or whitespace-only value throws and stops
		// the save.
		String household = mTvHousehold.getText().toString().trim();
		if (TextUtils.isEmpty(household)) {
			throw new Exception("请输入名称 或 至少输入一张图片");
		}
		homepage.setHousehold(household);
		homepage.setAccountNumbers(mEtAccountNumbers.getText().toString().trim());
		homepage.setAddress(mEtAddress.getText().toString().trim());
		homepage.setHeadOfHousehold(mEtHeadOfHousehold.getText().toString().trim());
		homepage.setAttribution(mEtAttribution.getText().toString().trim());

		// Every save resets these two counters to 0, whatever they held before.
		personalMessage.setEarlyReminderCount(0);
		personalMessage.setHasUpdateToMibeTix(0);
		// Member rows are taken from the container as it stands now, so deleted rows are left out
		// and added rows are included.
		personalMessage.setPersonalChildDetails(PersonalDialogs.collectDetails(mLlSecondaryPageContainer));
		// The header is serialized back into the message JSON that loadHomepage parses on the next
		// open.
		personalMessage.setMessageJson(GsonUtil.toJson2(homepage));
		return personalMessage;
	}

}
