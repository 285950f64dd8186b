/*
 * Produces a per-install user identifier and a few device and app facts. getIMEI prefers an ID
 * derived from the WeChat openID when the user has logged in through WeChat. Otherwise getIMEIOld
 * uses a stored user ID, then an ID kept in a file on external storage, and only then creates a
 * random one, writing it back so later calls return the same value. Without external storage, a
 * separate no-SD setting holds the ID instead. The MD5 and file helpers serve this chain, and
 * DelIMEIOld clears the stored ID and its file so the next call makes a new one.
 */
package com.alvenor.mlfapiao.wxapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alvenor.mlfapiao.AD.ADSDK;
import com.alvenor.mlfapiao.AD.MyApp;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;

/**
 * 手机参数获取
 * */
public class PhoneUtil {
    /**
     * @param context:上下文
     * 获取手机唯一识别码
     * */
    public static String getIMEI(Context context){
        String openID = YYPaySDK.getWxID(MyApp.getContext());
        // The WeChat branch needs both the login flag and a non-empty openID; if either is
        // missing, the stored or generated ID is returned instead. Its result is the 16-character
        // hash of the openID followed by appFlag.
        if (YYPaySDK.getLoginByWx(MyApp.getContext()) && !TextUtils.isEmpty(openID)) {
            Log.d("PhoneUtil","getRealID001");
            return strToMD5_16(openID) + ADSDK.appFlag;
        } else {
            Log.d("PhoneUtil","getRealID002");
            return getIMEIOld(MyApp.getContext());
        }
    }

    /**
     * Keeps the middle 16 of the 32 hex characters, indexes 8 to 23. It needs strToMD5_32 to
     * return the full 32 characters, because substring throws on a shorter string such as the
     * empty result of a failed digest.
     */
    private static String strToMD5_16(String value){
        String str = strToMD5_32(value);
        str=str.substring(8,24);
        return str;
    }

    /**
     * Resolution order is stored user ID, then the ID file on external storage, then a new value
     * of appFlag plus 16 random characters. A non-empty stored ID returns at once without touching
     * storage.
     */
    public static String getIMEIOld(Context context) {
        String userID = YYPaySDK.getUserID(context);
        if(TextUtils.isEmpty(userID)) {
            if (YYPerUtils.hasSD()) {
                try {
                    // If the folder cannot be made, createNewFile below throws IOException and the
                    // catch branch supplies the ID instead.
                    File dataDir = new File(Environment.getExternalStorageDirectory() + "/ZDatasa");
                    if (!dataDir.exists()) {
                        dataDir.mkdir();
                    }
                    // The file is named after appFlag, so each app flag keeps its own ID file
                    // within the shared folder.
                    File userFile = new File(Environment.getExternalStorageDirectory() + "/ZDatasa", ADSDK.appFlag + ".jar");
                    if (!userFile.exists()) {
                        userFile.createNewFile();
                    }
                    // A freshly created file reads as an empty string, which leads into the branch
                    // that generates a new ID.
                    String userIDStr = getFileString(userFile);
                    Log.d("PhoneUtil","getRealID003:"+userIDStr);
                    if (TextUtils.isEmpty(userIDStr)) {
                        Log.d("PhoneUtil","getRealID003:0000="+userIDStr);
                        // The new ID is written to the file first and then to the stored user ID,
                        // so both sources agree on later calls.
                        userIDStr = ADSDK.appFlag + YYPaySDK.getRandomString(16);
                        saveIDFile(userFile, userIDStr);
                        YYPaySDK.setUserID(context,userIDStr);
                        return userIDStr;
                    } else {
                        Log.d("PhoneUtil","getRealID003:1111="+userIDStr);
                        // An ID found in the file is copied into the stored user ID, so the next
                        // call returns it from the first check without reading storage.
                        YYPaySDK.setUserID(context,userIDStr);
                        return userIDStr;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // This branch is reached only with an empty userID, so a new random ID is
                    // generated here. It is kept in the stored user ID but not written to the
                    // file.
                    String md5str = userID;
                    if (TextUtils.isEmpty(md5str)) {
                        md5str = ADSDK.appFlag + YYPaySDK.getRandomString(16);
                    }
                    Log.d("PhoneUtil","getRealID003:22222="+md5str);
                    YYPaySDK.setUserID(context, md5str);
                    return md5str;
                }
            } else {
                Log.d("PhoneUtil","getRealID004:");
                // Without external storage the ID lives in the no-SD setting, generated once and
                // then returned unchanged on each call.
                if (TextUtils.isEmpty(YYPaySDK.getUserIDNoSD(MyApp.getContext()))) {
                    YYPaySDK.setUserIDNoSD(context, ADSDK.appFlag + YYPaySDK.getRandomString(16));
                }
                return YYPaySDK.getUserIDNoSD(context);
            }
        } else {
            Log.d("PhoneUtil","getRealID005:");
            return userID;
        }
    }

    /**
     * 获取手机型号
     * */
    public static String getModel(){
        // This getter and the brand and system version getters return an empty string if reading
        // the Build field throws.
        try{
            return android.os.Build.MODEL ;
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取手机品牌
     * */
    public static String getBrand(){
        try{
            return android.os.Build.BRAND;
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取手机系统版本
     * */
    public static String getSystemVersion(){
        try{
            return android.os.Build.VERSION.RELEASE;
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取当前应用版本
     * */
    public static String getAPPVersionName(){
        // Stays an empty string when the package lookup fails.
        String versionName="";
        try{
            // 获取packagemanager的实例
            String packageName =MyApp.getContext().getPackageName();
            PackageManager packageManager=MyApp.getContext().getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo=packageManager.getPackageInfo(packageName ,0);
            versionName=packInfo.versionName;
        }catch (Exception e){
            e.printStackTrace();
        }
        return versionName;
    }
    /**
     * 获取当前应用版本
     * */
    public static int getAPPVersionCode(){
        // Stays 0 when the package lookup fails.
        int versionCode=0;
        try{
            // 获取packagemanager的实例
            String packageName =MyApp.getContext().getPackageName();
            PackageManager packageManager=MyApp.getContext().getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo=packageManager.getPackageInfo(packageName ,0);
            versionCode=packInfo.versionCode;
        }catch (Exception e){
            e.printStackTrace();
        }
        return versionCode;
    }

    //32位加密方式
    public static String strToMD5_32(String value) {
        // Hex-encodes the MD5 digest of the string's bytes in the platform default charset. It
        // returns an empty string if the digest cannot be made.
        String result = new String();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(value.getBytes());
            byte[] temp = md.digest();
            StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < temp.length; i++) {
                int x = temp[i];
                // Java bytes are signed, so negative values are shifted into 0 to 255, and values
                // below 16 get a leading zero so that each byte gives two hex digits. Example:
                // byte -1 becomes 255 and gives ff; byte 10 gives 0a.
                if (x < 0) x += 256;
                if (x < 16) sb.append("0");
                sb.append(Integer.toHexString(x));
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 读取文件中字符串
     */
    public static String getFileString(File file) {
        // Joins all lines with their line breaks dropped. It returns null for a missing file, and
        // an empty or partial string if reading fails partway.
        if (file.exists()) {
            String string = "";
            InputStream is = null;
            BufferedReader br = null;
            try {
                is = new FileInputStream(file);
                br = new BufferedReader(new InputStreamReader(is));
                String line = null;
                while ((line = br.readLine()) != null) {
                    string += line;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (br != null)
                        br.close();
                    if (is != null)
                        is.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return string;

        }
        return null;
    }

    //文件转base64
    public static String fileToBase64String(String file) throws Exception {
        // Reads the whole file into one buffer sized from its length and returns it as Base64 with
        // no line breaks. Errors from opening or reading the file propagate to the caller.
        File file1 = new File(file);
        FileInputStream inputFile = new FileInputStream(file1);
        byte[] buffer = new byte[(int) file1.length()];
        inputFile.read(buffer);
        inputFile.close();
        return android.util.Base64.encodeToString(buffer, android.util.Base64.NO_WRAP);
    }

    //读取保存的文件内容
    public static String readFileToString(File file) {
        // Works the same way as getFileString: null for a missing file, line breaks removed, and
        // whatever was read so far if an error occurs.
        if (file.exists()) {
            String string = "";
            InputStream is = null;
            BufferedReader br = null;
            try {
                is = new FileInputStream(file);
                br = new BufferedReader(new InputStreamReader(is));
                String line = null;
                while ((line = br.readLine()) != null) {
                    string += line;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (br != null)
                        br.close();
                    if (is != null)
                        is.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return string;

        }
        return null;
    }

    /**
     * Overwrites the file's contents. Errors are only printed.
     */
    public static void saveIDFile(File file, String userID) {
        try {
            FileOutputStream fout = new FileOutputStream(file);
            fout.write(userID.getBytes());
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the stored user ID and deletes the ID file, so the next getIMEIOld generates a new
     * ID. The no-SD setting is left as it is.
     */
    public static void DelIMEIOld(Context context) {
        YYPaySDK.setUserID(context,"");
        if (YYPerUtils.hasSD()) {
            try {
                File dataDir = new File(Environment.getExternalStorageDirectory() + "/ZDatasa");
                if (!dataDir.exists()) {
                    dataDir.mkdir();
                }
                File userFile = new File(Environment.getExternalStorageDirectory() + "/ZDatasa", ADSDK.appFlag + ".jar");
                if (userFile.exists()) {
                    userFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
