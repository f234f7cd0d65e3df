/*
 * Turns a diary list into a JSON string once, at construction, and parses that string again on
 * every getDiaries call, with a TypeToken that keeps the element type.
 */
package app.diary.json;

import app.util.GsonUtil;

import com.melvoza.obvabex.database.model.Diary;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class DiaryListJson {

    private String json;

    public DiaryListJson(List<Diary> diaries) {
        this.json = GsonUtil.toJson2(diaries);
    }

    public List<Diary> getDiaries() {
        List<Diary> diaries = GsonUtil.fromJsonType(this.json, new TypeToken<List<Diary>>() {
        });
        return diaries;
    }
}
