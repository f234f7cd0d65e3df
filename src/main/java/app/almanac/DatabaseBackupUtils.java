/*
 * Backs up an app database as an AES-encrypted copy in a per-user backup folder. backupDatabase
 * requires mounted external storage, picks the user id and destination, and applies a one-hour
 * throttle kept in preferences. It then passes the source and destination paths to encryptFile,
 * which takes its key from deriveKey, streams the encrypted bytes out and returns false on any
 * error.
 */
package app.almanac;

import app.files.DirUtils;
import app.util.DateUtils3;
import app.prefs.PrefsHelper;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.utils.resource.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import timber.log.Timber;

public final class DatabaseBackupUtils {

    public static boolean encryptFile(String uid, String srcFilePath, String destPath) {
        // Set only once both streams have opened, so the catch deletes a partly written
        // destination but never touches a path that could not be opened.
        boolean destOpened=false;
        try (FileInputStream fis=new FileInputStream(srcFilePath);
             FileOutputStream fos=new FileOutputStream(destPath)) {
            destOpened=true;
            SecretKey secretKey=deriveKey(uid);
            fos.write(secretKey.getEncoded());
            byte[] iv=new byte[16];
            Random random=new Random(System.currentTimeMillis());
            random.nextBytes(iv);
            IvParameterSpec ivParameterSpec=new IvParameterSpec(iv);
            fos.write(iv);
            Cipher cipher=Cipher.getInstance("AES/CFB/PKCS5Padding");//创建AES加密器
            cipher.init(Cipher.ENCRYPT_MODE,secretKey,ivParameterSpec);
            CipherInputStream cis=new CipherInputStream(fis,cipher);
            byte[] buffer=new byte[1024];
            int len;
            // The CipherInputStream encrypts as the source is read, so each buffer written holds
            // ciphertext; read returns -1 once the source and the cipher's final block are
            // drained.
            while ((len=cis.read(buffer))!=-1) {
                fos.write(buffer,0,len);
            }
            cis.close();
            fos.close();
            return true;
        } catch (Throwable e) {
            Timber.tag("DatabaseBackupUtils").e(e);
            if (destOpened) {
                new File(destPath).delete();
            }
        }
        return false;
    }

    /**
     * Hashes "backup_" plus the uid with SHA-256, giving a 32-byte AES key; the same uid always
     * yields the same key.
     */
    private static SecretKey deriveKey(String uid) throws Exception {
        String salt="backup_"+uid;
        MessageDigest digest=MessageDigest.getInstance("SHA-256");
        byte[] bytes=digest.digest(salt.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(bytes,"AES");
    }

    public static boolean backupDatabase(Context ctx,String dbName,String backupName) {
        String state=Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return false;
        }
        // The uid names both the backup folder and the throttle preference key, so every
        // logged-out backup shares one folder and one timestamp.
        final String uid=App.getInstance().isLoggedIn()?App.getInstance().getLoginUser().getUid():"today";


        //备份数据库文件
        String fileName=Environment.getDataDirectory()+"/data/"+ctx.getPackageName()+"/databases/"+backupName;
        File backupFileDir;
        File docDir=new File(FileUtils.getDocumentsDir());
        if (docDir.canWrite()) {
            backupFileDir=new File(docDir.getAbsolutePath()+"/逸记/Backup/"+uid);
        } else {
            backupFileDir=new File(FileUtils.getBackupDir(),uid);
        }
        DirUtils.makeDirs(backupFileDir.getAbsolutePath());
        // backupName is reused: on entry it names the file inside the app's databases directory,
        // and from here on it holds the destination path.
        backupName=backupFileDir.getAbsolutePath()+File.separator+(TextUtils.isEmpty(dbName)?(ctx.getPackageName()+".db"):dbName);
        long backupTime=PrefsHelper.getLongOr(uid+"_backup_time",0L);
        // Backs up when no time is stored or more than 3,600,000 ms have passed; a stored time 30
        // minutes ago gives 1,800,000, so the method returns false.
        boolean greaterThanHour=backupTime<=0||DateUtils3.getCurrentMillis()-backupTime>1000*60*60;
        if (greaterThanHour) {
            return encryptFile(uid,fileName,backupName);
        }
        return false;
    }
}
