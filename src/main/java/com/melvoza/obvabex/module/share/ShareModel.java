/*
 * Builds the data needed to share a diary, a notes entry or a MibeTix record. Each factory picks a
 * preview image from the record's first image or video, builds a title from the record or the
 * logged-in user's nickname, and trims a summary. It forms a share URL by DES-encrypting a
 * "serverId|userId|digit" string and appending it to a base URL for that kind of record.
 * fromSerializable picks the factory from the runtime type. The model is Parcelable, so the order
 * of fields written in writeToParcel must match the order read in the Parcel constructor.
 */
package com.melvoza.obvabex.module.share;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.Diary_Content;
import com.melvoza.obvabex.database.model.Diary_Image;
import com.melvoza.obvabex.database.model.Diary_Video;
import com.melvoza.obvabex.database.model.Diary_Voice;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTix_Image;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Image;
import com.melvoza.obvabex.database.model.Notes_Video;
import com.melvoza.obvabex.database.model.Notes_Voice;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.utils.resource.FileUtils;
import config.ApiConfig;
import app.crypto.DesEncryptor;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareModel implements Parcelable {

    /**
     * Holds the share title, not an image path: setTitle writes this field and getTitle reads it.
     */
    private String imagePath;

    /**
     * None of the factories set this, so it stays 0 unless a caller uses setType.
     */
    private int type;

    private String category;

    private String summary;

    private String url;

    /**
     * Holds the preview image path or URL; getImagePath and setImagePath both map to this field.
     */
    private String imagePath2;

    public ShareModel() {
    }

    public String getImagePath() {
        return imagePath2;
    }

    public int getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return imagePath;
    }

    public String getUrl() {
        return url;
    }

    public void setImagePath(String imagePath) {
        this.imagePath2 = imagePath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.imagePath = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static ShareModel fromDiary(Diary diary) {
        User user = App.getInstance().getLoginUser();
        ShareModel shareModel = new ShareModel();
        List<Diary_Image> images = diary.getImages();
        List<Diary_Video> videos = diary.getVideos();

        // Stays null when the diary has neither images nor videos. Images take priority over
        // videos, and only the first entry of the chosen list is used.
        String imagePath = null;

        // Prefer the local file, fall back to the server copy
        if (images != null && !images.isEmpty()) {
            imagePath = FileUtils.getResourceDir() + "/" + images.get(0).getLocalName();
            if (!FileUtils.exists(imagePath)) {

                // The server copy is RESOURCE_BASE_URL, then File.separator, then the server-side
                // name.
                imagePath = ApiConfig.RESOURCE_BASE_URL + File.separator + images.get(0).getServerName();
            }
        } else if (videos != null && !videos.isEmpty()) {
            // Videos are checked only when there is no image, and the video file itself becomes
            // the preview path.
            imagePath = FileUtils.getResourceDir() + "/" + videos.get(0).getClientFilename();
            if (!FileUtils.exists(imagePath)) {
                imagePath = ApiConfig.RESOURCE_BASE_URL + File.separator + videos.get(0).getServerFileName();
            }
        }

        // TextUtils.isEmpty treats both null and "" as empty, so either one selects the fixed
        // fallback title without a nickname.
        String title = TextUtils.isEmpty(user.getNickName()) ? "【逸记】  来自Ta的日记" : "【逸记】  来自" + user.getNickName() + "的日记";

        // The plain payload before encryption is "serverId|userId|3". fromMibeTix puts 2 and
        // fromNotes puts 1 in the same position, so the trailing digit is what tells the three
        // record kinds apart.
        String imageUrl = diary.getServerId() + "|" + user.getUserId() + "|" + 3;

        DesEncryptor desEncryptor = new DesEncryptor();

        // The ciphertext goes straight into the URL. '+' is percent-encoded as %2B so it is not
        // read as a space, and any newline characters in the encrypted text are removed.
        String url = ApiConfig.DIARY_SHARE_URL + desEncryptor.encrypt(imageUrl).replace("+", "%2B").replace("\n", "");//网络地址
        String summary = "";

        String strContent = "";
        String strVoice = null;
        if (diary.getContents() != null && diary.getContents().size() > 0) {
            strContent = ((Diary_Content) diary.getContents().get(0)).getContent();
        }
        if (diary.getVoices() != null && diary.getVoices().size() > 0) {
            strVoice = ((Diary_Voice) diary.getVoices().get(0)).getVoiceRecognition();
        }
        // The voice recognition text comes first, then a newline, then the first content block. A
        // summary longer than 40 characters is cut to its first 30: one of 35 characters is kept
        // whole, and one of 41 becomes 30.
        if (strVoice != null) {
            summary = strVoice + "\n" + strContent;
            if (summary.length() > 40) {
                summary = summary.substring(0, 30);
            }
        } else {
            summary = strContent;
            if (summary.length() > 40) {
                summary = summary.substring(0, 30);
            }
        }
        // A non-empty text content replaces whatever summary was built from the contents and
        // voice, under the same 40/30 rule.
        if (!TextUtils.isEmpty(diary.getTextContent())) {
            if (diary.getTextContent().length() > 40) {
                summary = diary.getTextContent().substring(0, 30);
            } else {
                summary = diary.getTextContent();
            }
        }

        shareModel.setImagePath(imagePath);
        shareModel.setCategory("逸记   日记");
        shareModel.setSummary(summary);
        shareModel.setTitle(title);
        shareModel.setUrl(url);

        return shareModel;
    }

    public static ShareModel fromMibeTix(MibeTix mibeTix) {
        ShareModel shareModel = new ShareModel();
        List<MibeTix_Image> images = mibeTix.getImages();
        String imagePath = null;

        // Only images are considered here. With no image, imagePath stays null.
        if (!images.isEmpty()) {
            imagePath = FileUtils.getResourceDir() + "/" + images.get(0).getClientFilename();
            if (!FileUtils.exists(imagePath))
                imagePath = ApiConfig.RESOURCE_BASE_URL + File.separator + images.get(0).getServerFileName();
        }

        // The title falls back to fixed text when the logged-in user's nickname is null or empty.
        String title = TextUtils.isEmpty(App.getInstance().getLoginUser().getNickName()) ? "【逸记】  来自Ta的快账" : "【逸记】  来自" + App.getInstance().getLoginUser().getNickName() + "的快账";
        String imageUrl = mibeTix.getServerId() + "|" + App.getInstance().getLoginUser().getUserId() + "|" + 2;
        DesEncryptor desEncryptor = new DesEncryptor();

        String url = ApiConfig.FAST_ACCOUNT_SHARE_URL + desEncryptor.encrypt(imageUrl).replace("+", "%2B").replace("\n", "");//网络地址
        String summary = "";
        // Type 0 selects the expense wording and any other type the income wording. The tag name
        // and amount are concatenated as they are.
        if (mibeTix.getType() == 0) {
            summary = "快帐      " + mibeTix.getTag().getName() + "支出：" + mibeTix.getAmount();
        } else {
            summary = "快帐      " + mibeTix.getTag().getName() + "收入：" + mibeTix.getAmount();
        }

        shareModel.setImagePath(imagePath);
        shareModel.setCategory("逸记");
        shareModel.setSummary(summary);
        shareModel.setTitle(title);
        shareModel.setUrl(url);
        return shareModel;
    }

    public static ShareModel fromNotes(Notes notes) {
        ShareModel shareModel = new ShareModel();
        User user = App.getInstance().getLoginUser();
        ArrayList<Notes_Image> images = notes.getImages();
        List<Notes_Video> videos = notes.getVideos();

        String imagePath = null;

        if (!images.isEmpty()) {
            imagePath = FileUtils.getResourceDir() + "/" + images.get(0).getLocalName();
            if (!FileUtils.exists(imagePath)) {

                imagePath = ApiConfig.RESOURCE_BASE_URL + File.separator + images.get(0).getServerName();
            }
        } else if (videos != null && !videos.isEmpty()) {
            imagePath = FileUtils.getResourceDir() + "/" + videos.get(0).getLocalName();
            if (!FileUtils.exists(imagePath)) {
                imagePath = ApiConfig.RESOURCE_BASE_URL + File.separator + videos.get(0).getServerName();
            }
        }

        // Title order: the note's own title if it is non-empty, else the user's nickname, else
        // fixed text.
        String title = !TextUtils.isEmpty(notes.getTitle()) ? "【逸记】" + notes.getTitle() : TextUtils.isEmpty(user.getNickName()) ? "【逸记】  来自Ta的笔记 " : "【逸记】  来自" + user.getNickName() + "的笔记";
        String imageUrl = notes.getServerId() + "|" + user.getUserId() + "|" + 1;
        DesEncryptor desEncryptor = new DesEncryptor();

        String url = ApiConfig.NOTES_SHARE_URL + desEncryptor.encrypt(imageUrl).replace("+", "%2B").replace("\n", "");
        // The summary starts as the note's title and may be null. The null checks below keep a
        // null title out of the concatenation.
        String summary = notes.getTitle();

        String strVoice = null;
        if (notes.getVoices().size() > 0) {
            strVoice = ((Notes_Voice) notes.getVoices().get(0)).getVoiceRecognition();
        }
        if (strVoice != null) {
            // With voice text, a 30-character title becomes voice + newline + title, and the
            // result is cut to 30 characters if it exceeds 40.
            summary = strVoice + "\n" + (summary != null ? summary : "");
            if (summary.length() > 40) {
                summary = summary.substring(0, 30);
            }
        } else {
            if (summary != null && summary.length() > 40) {
                summary = summary.substring(0, 30);
            }
        }
        // A non-empty description replaces everything built above and is trimmed by the same 40/30
        // rule.
        if (!TextUtils.isEmpty(notes.getDescription())) {
            summary = notes.getDescription();
            if (summary.length() > 40) {
                summary = summary.substring(0, 30);
            }
        }

        shareModel.setImagePath(imagePath);
        shareModel.setCategory("逸记   笔记");
        shareModel.setSummary(summary);
        shareModel.setTitle(title);
        shareModel.setUrl(url);

        return shareModel;
    }

    /**
     * Anything that is neither a Diary nor a Notes is cast to MibeTix. Another type throws
     * ClassCastException, and a null argument reaches fromMibeTix and fails there with
     * NullPointerException.
     */
    public static ShareModel fromSerializable(Serializable serializable) {
        if (serializable instanceof Diary) {
            return fromDiary((Diary) serializable);
        } else if (serializable instanceof Notes) {
            return fromNotes((Notes) serializable);
        } else {
            return fromMibeTix((MibeTix) serializable);
        }
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor reads back one for one.
     * Adding or reordering a field means changing both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imagePath);
        dest.writeString(this.summary);
        dest.writeString(this.url);
        dest.writeString(this.imagePath2);
        dest.writeString(this.category);
        dest.writeInt(this.type);
    }


    /**
     * Reads in exactly the write order: title field, summary, url, image path, category, type.
     */
    protected ShareModel(Parcel in) {
        this.imagePath = in.readString();
        this.summary = in.readString();
        this.url = in.readString();
        this.imagePath2 = in.readString();
        this.category = in.readString();
        this.type = in.readInt();
    }

    /**
     * The Parcelable contract requires this so the framework can rebuild single instances and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<ShareModel> CREATOR = new Parcelable.Creator<ShareModel>() {
        @Override
        public ShareModel createFromParcel(Parcel source) {
            return new ShareModel(source);
        }

        @Override
        public ShareModel[] newArray(int size) {
            return new ShareModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
