/*
 * Turns a text into one audio file by cutting it into 50-character pieces and requesting speech
 * for each piece from a remote text-to-speech endpoint, one request at a time. The first response
 * overwrites the target file and each later response is appended, so the file holds the pieces in
 * text order. Progress lives in the textChunks field: each successful response removes the head
 * piece and, if pieces remain, sends the request for the next one. The callback fires after the
 * last piece, or after the first failure with the file deleted.
 */
package obvabex.tts;

import android.content.Context;

import com.melvoza.obvabex.utils.resource.TtsSettingsUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class TtsAudioSynthesizer {

    /**
     * Queue of pieces still to be requested, shared by every pending callback. One instance must
     * therefore run only one synthesize call at a time, or the queues of two runs mix.
     */
    private List<String> textChunks;

    public interface SynthesisCallback {
        void onComplete(File audioFile, int id);
    }

    // 只生成一个文件
    public void synthesize(Context context, String text, File audioFile,final SynthesisCallback callback) {
        textChunks = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder(text);
        // Example: a text of 120 chars gives pieces of 50, 50 and 20. Exactly 100 chars gives 50
        // and 50, because the loop stops once 50 remain. An empty text still yields one empty
        // piece, so at least one request is always sent.
        while (stringBuilder.length() > 50) {
            //按50个字符切分
            textChunks.add(stringBuilder.substring(0, 50));
            stringBuilder.delete(0, 50);
        }
        //把剩余的不足50个字符的拼接上
        textChunks.add(stringBuilder.toString());

        // 开始依次生成文件
        TtsSettingsUtils.TtsSettings ttsSettings = TtsSettingsUtils.loadSettings();
        // Only the first piece is sent here. The others are chained from onResponse, so their
        // audio is written in order.
        OkHttpUtils.get()
                .url("https://tsn.baidu.com/text2audio")
                .addParams("tex", textChunks.get(0))
                .addParams("tok", ttsSettings.getTok())
                .addParams("cuid", "other")
                .addParams("ctp", "1")
                .addParams("lan", ttsSettings.getLan())
                .addParams("spd", String.valueOf(ttsSettings.getSpd()))
                .addParams("pit", String.valueOf(ttsSettings.getPit()))
                .addParams("vol", String.valueOf(ttsSettings.getVol()))
                .addParams("per", String.valueOf(ttsSettings.getPer()))
                .addParams("aue", "3")
                .addHeader("Content-Type", "application/json")
                .build()
                .execute(new Callback<File>() {
                    @Override
                    public void onResponse(File response, int id) {
                        // 第一个文件生成了，还有剩下的的，继续生成（追加到第一个文件里面）
                        textChunks.remove(0);

                        // The head piece was removed just above, so get(0) is now the next piece
                        // to request.
                        if (textChunks.size() > 0) {
                            requestAudioChunk(textChunks.get(0), audioFile, callback);
                        } else {
                            // 全部生成完毕
                            callback.onComplete(response, id);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A partial file is not kept; the caller gets the missing file, which
                        // plays nothing.
                        audioFile.delete();
                        callback.onComplete(audioFile, id);
                    }

                    @Override
                    public File parseNetworkResponse(Response response, int id) throws Exception {
                        // With no body nothing is written, yet the file is still returned as if
                        // the piece succeeded.
                        if (response.body() != null) {
                            byte[] data = response.body().bytes();

                            // 保存到本地。
                            FileOutputStream fileOutputStream = new FileOutputStream(audioFile);
                            try {
                                fileOutputStream.write(data);
                                fileOutputStream.flush();
                            } finally {
                                fileOutputStream.close();
                            }
                        }
                        return audioFile;
                    }
                });
    }

    /**
     * Requests one later piece and appends its audio to targetFile. It calls itself again from
     * onResponse until textChunks is empty.
     */
    private void requestAudioChunk(String chunk, File targetFile, final SynthesisCallback callback) {
        // 开始依次生成文件
        TtsSettingsUtils.TtsSettings ttsSettings = TtsSettingsUtils.loadSettings();
        OkHttpUtils.get()
                .url("https://tsn.baidu.com/text2audio")
                .addParams("tex", chunk)
                .addParams("tok", ttsSettings.getTok())
                .addParams("cuid", "other")
                .addParams("ctp", "1")
                .addParams("lan", ttsSettings.getLan())
                .addParams("spd", String.valueOf(ttsSettings.getSpd()))
                .addParams("pit", String.valueOf(ttsSettings.getPit()))
                .addParams("vol", String.valueOf(ttsSettings.getVol()))
                .addParams("per", String.valueOf(ttsSettings.getPer()))
                .addParams("aue", "3")
                .addHeader("Content-Type", "application/json")
                .build()
                .execute(new Callback<File>() {
                    @Override
                    public void onResponse(File response, int id) {
                        // 除了第一个文件，剩下的的都追加到第一个文件中。

                        // 移除掉
                        textChunks.remove(0);

                        if (textChunks.size() > 0) {
                            // 继续进入队列
                            requestAudioChunk(textChunks.get(0), targetFile, callback);
                        } else {
                            // 全部生成完毕
                            callback.onComplete(response, id);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Deleting here also throws away the pieces already appended, so a failure
                        // at any piece loses the whole file.
                        targetFile.delete();
                        callback.onComplete(targetFile, id);
                    }

                    @Override
                    public File parseNetworkResponse(Response response, int id) throws Exception {
                        if (response.body() != null) {
                            byte[] data = response.body().bytes();

                            // 保存到本地。
                            FileOutputStream fileOutputStream = new FileOutputStream(targetFile, true);
                            try {
                                fileOutputStream.write(data);
                                fileOutputStream.flush();
                            } finally {
                                fileOutputStream.close();
                            }
                        }
                        return targetFile;
                    }
                });
    }
}
