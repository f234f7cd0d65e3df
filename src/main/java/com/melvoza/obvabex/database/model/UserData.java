/*
 * Bundle of one user's records across the app's modules, read and written by Gson under the
 * SerializedName keys. Each list field starts as an empty ArrayList, so a freshly constructed
 * object returns empty lists rather than null, while auntData stays null until deserialization
 * sets it. Getters hand out the stored lists themselves, so a caller that adds or removes entries
 * changes this object. Several getters are aliases that forward to another getter and share its
 * list.
 */
package com.melvoza.obvabex.database.model;

import com.melvoza.obvabex.module.welrarex.model.WelraRex;
import com.melvoza.obvabex.module.welrarex.model.Diary_WelraRex;
import com.melvoza.obvabex.module.drawer.education.model.ClassSchedule;
import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.myfavorite.model.Favorite;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteGroup;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.module.notebook.model.Notes_NoteBook;
import com.melvoza.obvabex.module.traffic.database.model.CommonAddressBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserData implements Serializable {

    /**
     * The first group covers notes, MibeTix entries with their reminders and tags, fast
     * statistics, diaries and category tags, each under its own JSON key.
     */
    @SerializedName("notesList")
    private List<Notes> notesList = new ArrayList<>();
    @SerializedName("mibeTixList")
    private List<MibeTix> mibeTixList = new ArrayList<>();
    @SerializedName("mibeTixRemindList")
    private List<MibeTix_Remind> mibeTixRemindList = new ArrayList<>();
    @SerializedName("fastStatisticsList")
    private List<FastStatistics> fastStatisticsList = new ArrayList<>();
    @SerializedName("diaryList")
    private List<Diary> diaryList = new ArrayList<>();
    @SerializedName("tagsList")
    private List<CategoryTags> tagsList = new ArrayList<>();
    @SerializedName("mibeTixTagList")
    private List<MibeTixTag> mibeTixTagList = new ArrayList<>();

    /**
     * Favorites are kept as entries and groups in two separate lists. Common addresses use the
     * traffic module's model.
     */
    @SerializedName("favoriteList")
    private List<Favorite> favoriteList = new ArrayList<>();
    @SerializedName("favoriteGroupList")
    private List<FavoriteGroup> favoriteGroupList = new ArrayList<>();
    @SerializedName("commonAddressBeanList")
    private List<CommonAddressBean> commonAddressBeanList = new ArrayList<>();

    @SerializedName("noteBookList")
    private List<NoteBook> noteBookList = new ArrayList<>();
    @SerializedName("welraRexList")
    private List<WelraRex> welraRexList = new ArrayList<>();
    @SerializedName("mibeTixBookList")
    private List<MibeTixBook> mibeTixBookList = new ArrayList<>();
    @SerializedName("mibeTixFundInfoList")
    private List<MibeTixFundInfo> mibeTixFundInfoList = new ArrayList<>();
    @SerializedName("materialBeanList")
    private List<MaterialBean> materialBeanList = new ArrayList<>();
    @SerializedName("personalClassificationList")
    private List<PersonalClassification> personalClassificationList = new ArrayList<>();
    @SerializedName("personalMessageList")
    private List<PersonalMessage> personalMessageList = new ArrayList<>();
    /**
     * A single object rather than a list, with no initializer. getAuntData returns null whenever
     * the JSON lacks the auntData key or the object was built directly.
     */
    @SerializedName("auntData")
    private AuntData auntData;


    /**
     * Education data: schedules, lessons, books, homework, notes, problem sets and transcripts,
     * each under its own key.
     */
    @SerializedName("classScheduleList")
    private List<ClassSchedule> classScheduleList = new ArrayList<>();
    @SerializedName("lessonList")
    private List<Lesson> lessonList = new ArrayList<>();
    @SerializedName("educationBookList")
    private List<EducationBook> educationBookList = new ArrayList<>();
    @SerializedName("eduHomeworkList")
    private List<EduHomework> eduHomeworkList = new ArrayList<>();
    @SerializedName("eduNoteList")
    private List<EduNote> eduNoteList = new ArrayList<>();
    @SerializedName("eduProblemSetList")
    private List<EduProblemSet> eduProblemSetList = new ArrayList<>();
    @SerializedName("eduTranscriptList")
    private List<EduTranscript> eduTranscriptList = new ArrayList<>();
    /**
     * The chapter lists use the link types Notes_NoteBook and Diary_WelraRex rather than the plain
     * Notes and Diary types.
     */
    @SerializedName("noteChapterList")
    private List<Notes_NoteBook> noteChapterList = new ArrayList<>();
    @SerializedName("diaryChapterList")
    private List<Diary_WelraRex> diaryChapterList = new ArrayList<>();
    @SerializedName("diarySkinsList")
    private List<Diary_Skins> diarySkinsList = new ArrayList<>();

    /**
     * Returns noteBookList itself, not a copy.
     */
    public List<NoteBook> getNoteBooks() {
        return noteBookList;
    }

    public List<Notes> getNotesList() {
        return notesList;
    }

    /**
     * Alias of getNotesList; both return the same list instance.
     */
    public List<Notes> getNotes() {
        return getNotesList();
    }

    public List<PersonalMessage> getPersonalMessageList() {
        return personalMessageList;
    }

    /**
     * Alias of getPersonalMessageList, returning the same list.
     */
    public List<PersonalMessage> getPersonalMessages() {
        return getPersonalMessageList();
    }

    /**
     * Returns tagsList, stored under the tagsList key, as category tags.
     */
    public List<CategoryTags> getCategoryTags() {
        return tagsList;
    }

    public AuntData getAuntData() {
        return auntData;
    }

    public List<ClassSchedule> getClassSchedules() {
        return classScheduleList;
    }

    public List<CommonAddressBean> getCommonAddresses() {
        return commonAddressBeanList;
    }

    /**
     * Returns welraRexList, the WelraRex entries, under the name diary books.
     */
    public List<WelraRex> getDiaryBooks() {
        return welraRexList;
    }

    public List<Diary> getDiaryList() {
        return diaryList;
    }

    /**
     * getDiaries forwards to getDiaryList; both expose diaryList.
     */
    public List<Diary> getDiaries() {
        return getDiaryList();
    }

    public List<Diary_Skins> getDiarySkins() {
        return diarySkinsList;
    }

    public List<EduHomework> getEduHomeworkList() {
        return eduHomeworkList;
    }

    /**
     * getHomeworks, getEduNotes, getProblemSets and getTranscripts each forward to the matching
     * Edu getter and share its list.
     */
    public List<EduHomework> getHomeworks() {
        return getEduHomeworkList();
    }

    public List<EduNote> getEduNoteList() {
        return eduNoteList;
    }

    public List<EduNote> getEduNotes() {
        return getEduNoteList();
    }

    public List<EduProblemSet> getEduProblemSetList() {
        return eduProblemSetList;
    }

    public List<EduProblemSet> getProblemSets() {
        return getEduProblemSetList();
    }

    public List<EduTranscript> getEduTranscriptList() {
        return eduTranscriptList;
    }

    public List<EduTranscript> getTranscripts() {
        return getEduTranscriptList();
    }

    public List<EducationBook> getEducationBooks() {
        return educationBookList;
    }

    public List<MibeTixBook> getMibeTixBooks() {
        return mibeTixBookList;
    }

    public List<MibeTixFundInfo> getMibeTixFundInfos() {
        return mibeTixFundInfoList;
    }

    public List<MibeTix> getMibeTixList() {
        return mibeTixList;
    }

    /**
     * Alias of getMibeTixList, so fast accounts and MibeTix entries are one and the same list.
     */
    public List<MibeTix> getFastAccounts() {
        return getMibeTixList();
    }

    /**
     * Reminder entries of type MibeTix_Remind live in their own list, separate from mibeTixList.
     */
    public List<MibeTix_Remind> getMibeTixReminds() {
        return mibeTixRemindList;
    }

    public List<MibeTixTag> getMibeTixTags() {
        return mibeTixTagList;
    }

    public List<FavoriteGroup> getFavoriteGroups() {
        return favoriteGroupList;
    }

    public List<Favorite> getFavoriteList() {
        return favoriteList;
    }

    public List<Favorite> getFavorites() {
        return getFavoriteList();
    }

    public List<Lesson> getLessons() {
        return lessonList;
    }

    public List<MaterialBean> getMaterials() {
        return materialBeanList;
    }

    /**
     * Forwards to getMaterials, the reverse of the other alias pairs, where the short name
     * forwards to the List-suffixed one.
     */
    public List<MaterialBean> getMaterialList() {
        return getMaterials();
    }
}
