/*
 * Loads, checks and stores the X.509 certificates used for encryption, plus small helpers for
 * preferences, streams, dates and an order request. loadPublicKey prefers a certificate file that
 * saveCertificate wrote under the app's files directory and falls back to a certificate built into
 * the code. verifyCertificate checks a hex certificate's validity period, then its signature
 * against a second built-in issuer certificate. Certificate files and the private "UmfSdk"
 * preferences are both resolved through the context from UmfContext.getInstance(), and
 * saveCertificate records the certificate's type in those preferences after writing the file.
 */
package com.evrera.pay.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrera.pay.code.UmfConstants;
import com.evrera.pay.code.UmfContext;
import com.evrera.pay.http.UmfHttpCallback;
import com.evrera.pay.http.UmfHttpManager;
import com.evrera.pay.model.UmfOrder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CaHelper {

    /**
     * The public constructor only forwards the shared context to the private one, which keeps
     * nothing; all state lives in the certificate file and preferences.
     */
    public CaHelper() {
        this(UmfContext.getInstance());
    }

    private CaHelper(Context context) {
    }

    /**
     * 加载通道公钥
     * @return publickey
     */
    public static PublicKey loadPublicKey() {
        FileInputStream fis = null;
        PublicKey key = null;
        // saveCertificate writes this same file name, so once a certificate is saved it replaces
        // the built-in one on every later call.
        File certFile = getCertFile("tx.cert.crt");
        if(certFile.exists()){
            // 如果缓存中有证书
            try {
                fis = new FileInputStream(certFile);
                // If the saved file fails to parse, the exception is only logged and null is
                // returned; the built-in certificate is not tried in that case.
                Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(fis);
                key = ((X509Certificate)cert).getPublicKey();
                UmfLog.debug("CaHelper", "CA证书从内部文件读取成功 : " + certFile.getPath());
            } catch (Exception e) {
                UmfLog.debug("CaHelper", "CA证书从内部文件读取失败 : " + certFile.getPath());
            } finally {
                IoUtil.close(fis);
            }
        } else {
            UmfLog.debug("CaHelper", "如果缓存中没有证书 使用程序预制的通讯CA");
            // 如果缓存中没有证书 使用程序预制的通讯CA
            key = parsePublicKey(hexToStream("3082025A308201C302020CCE300D06092A864886F70D0101050500308182310B300906035504061302434E3110300E060355040813074265696A696E673110300E060355040713074265696A696E6731123010060355040A1309554D504159204C7464310E300C060355040B1305554D504159311530130603550403130C554D504159204D65722043413114301206092A864886F70D0109011605756D706179301E170D3135303932313131313033385A170D3230303931393131313033385A3067310B300906035504061302434E3110300E060355040813074265696A696E673110300E060355040713074265696A696E6731123010060355040A1309554D504159204C7464310E300C060355040B1305554D5041593110300E06035504031307636F6E6E65637430819F300D06092A864886F70D010101050003818D0030818902818100B353A86104A929FC235E8CCD2492ABA045001394716EBFA055E30D24EDD4F29A5109BC90C27C71BF4F9D04432E92CB936D5F48149F96EC9FB0D5D778B0462B4054AE5CC9B7AF352C28D1499877102172A5B79CCAD2230C71A9AE7232D86ECB21CAD3A55A202B79A5EC020932F832DF65FEB16A556F67F6A614861330B686CF010203010001300D06092A864886F70D0101050500038181003FD76DB2101C50C4B06C4494F48B2CD7B9B9F1982DF5EB118F030D0C624C31D47F6EB5E310E4B19553691CEF34FCD8B697E191DD76093F8C3542DC82941654B6498E47326CABEB6CAAF2BC9717C1E3A53B86D35134FF6CB9794833B1E8B211CD75C4FD44E1BEA97EEA9B86396D60D2811C3AE4288775F490090A785D45BB1F78"));
        }
        return key;
    }

    /**
     * 解析公钥
     * @param inStream
     * @return
     */
    private static PublicKey parsePublicKey(InputStream inStream) {
        PublicKey key = null;
        try {
            // Any failure, including a ClassCastException for a non-X.509 certificate, is logged
            // and turned into a null key, so callers must handle null.
            Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(inStream);
            key = ((X509Certificate)cert).getPublicKey();
        } catch (Exception e) {
            UmfLog.e("CaHelper", e.getMessage(), e);
        }
        return key;
    }

    /**
     * 平台订单接口
     * @param order
     * @param thirdpartyUserId
     * @param handler
     */
    public static void requestOrder(UmfOrder order, String thirdpartyUserId, UmfHttpCallback handler) {
        // Null fields of the order are stored as null values, since HashMap allows them; the
        // order's merId goes under the key "merIds" and the caller's user id under "productId".
        Map<String, String> param = new HashMap<String, String>();
        param.put("appid", AppInfo.getAppId());
        param.put("merIds", order.merId);
        param.put("merCustId", order.merCustId);
        param.put("tradeNo", order.tradeNo);
        param.put("orderAmount", order.orderAmount);
        param.put("sign", order.sign);
        param.put("productId", thirdpartyUserId);

        // Request type "500003" is sent with these parameters, and the outcome is delivered only
        // through the handler.
        UmfHttpManager.request("500003", param, handler);
    }
    
    /**
     * 验证证书
     * @param certInfo
     * @return
     */
    public static boolean verifyCertificate(String certInfo) {
        boolean valid = false;
        try {
            // An odd-length or non-hex certInfo fails in hexToBytes or parsing; the outer catch
            // logs it and the method returns false.
            Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(CryptoUtil.hexToBytes(certInfo)));
            PublicKey caKey = null;
            try {
                X509Certificate x509Certificate = (X509Certificate)cert;
                Date currentTime = new Date();
                // The validity period is checked first, against the device clock; an expired or
                // not-yet-valid certificate returns false before any signature work.
                x509Certificate.checkValidity(currentTime);
                UmfLog.i("CaHelper", "CA证书OK");
            }catch(CertificateExpiredException e){
                UmfLog.i("CaHelper", "CA证书Expired");
                UmfLog.e("CaHelper", e.getMessage(), e);
                return valid;
            }catch(CertificateNotYetValidException e){
                UmfLog.i("CaHelper", "CA证书Too early");
                UmfLog.e("CaHelper", e.getMessage(), e);
                return valid;
            }
            // This issuer certificate differs from the one loadPublicKey falls back to; its key is
            // only used to check signatures.
            caKey = parsePublicKey(hexToStream("3082027D308201E6020900C4C5D43E819F394D300D06092A864886F70D0101050500308182310B300906035504061302434E3110300E060355040813074265696A696E673110300E060355040713074265696A696E6731123010060355040A1309554D504159204C7464310E300C060355040B1305554D504159311530130603550403130C554D504159204D65722043413114301206092A864886F70D0109011605756D706179301E170D3135303932313131313031305A170D3235303931383131313031305A308182310B300906035504061302434E3110300E060355040813074265696A696E673110300E060355040713074265696A696E6731123010060355040A1309554D504159204C7464310E300C060355040B1305554D504159311530130603550403130C554D504159204D65722043413114301206092A864886F70D0109011605756D70617930819F300D06092A864886F70D010101050003818D0030818902818100D64FA9C2AB32FA3E168E4C84BFB4F04D8EB3B209836AEF18113A945539597546EAC32B220EED8B7968921ECDA093D82403CF435B64E86AC016CB6237BC9074E3AF90297C14DE6415AAF551D91BAE2FF80AC0A2C98A3C988E3EFA7BB03E661CC848CA6952F8F3ADBFCEF73330CB067A0CBFCBC786897380BCA8108CE8FC0DD6950203010001300D06092A864886F70D01010505000381810021EB208ADBCF38E378F6BC153DD55A6801407D26B11346090915B7CC899B2AA8C12EEB831E51A754B5BFD07AEEF07D9D2D9FFEE620B9A5D0F8B786419169812694B64524481410037B740885537E9A9C5E547FCA18637425EF18FAFB744033A475B24DE2839CCCB48F1010C54D4CB394FC29738AB72FCB7CBD4E18AE4D01D574"));
            // verify throws when the signature does not match this key; the generic catch below
            // logs it, so valid stays false.
            cert.verify(caKey);
            // Reached only when both the date check and the signature check passed.
            valid = true;
        } catch (CertificateException e) {
            UmfLog.e("CaHelper", e.getMessage(), e);
        } catch (Exception e) {
            UmfLog.e("CaHelper", e.getMessage(), e);
        }
        return valid;
        
    }
    
    /**
     * Hex转InputStream
     * @param hex
     * @return
     */
    public static ByteArrayInputStream hexToStream(String hex) {
        return new ByteArrayInputStream(CryptoUtil.hexToBytes(hex));
    }

    /**
     * 复制流数据
     * @param in
     * @param out
     * @return 复制的字节数
     */
    public static long copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1 and returns the total; for example a
        // 2500-byte stream is written as 1024 + 1024 + 452 bytes and 2500 is returned. Neither
        // stream is closed here, and an IOException propagates to the caller.
        byte[] buf = new byte[1024];
        long length = 0;
        while (true) {
            int n = in.read(buf);
            if (n == -1) {
                break;
            }
            out.write(buf, 0, n);
            length += n;
        }
        return length;
    }
    
    /**
     * 保存UmfPreference
     * @param key
     * @param value
     */
    public static void putPreference(String key, String value) {
        // commit writes synchronously; its boolean result is not checked.
        SharedPreferences sp = UmfContext.getInstance().getSharedPreferences("UmfSdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }
    
    /**
     * 格式化日期
     * @param format
     * @return
     */
    public static String formatDate(String format) {
        // The pattern is applied with the default locale to the current time; an invalid pattern
        // throws IllegalArgumentException to the caller.
        return new SimpleDateFormat(format).format(new Date());
    }

    /**
     * 取得UmfPreference
     * @param key
     * @return
     */
    public static String getPreference(String key) {
        SharedPreferences sp = UmfContext.getInstance().getSharedPreferences("UmfSdk", Context.MODE_PRIVATE);
        String value = "";
        // A missing key yields "", so callers treat an empty string as unset; DeviceInfo relies on
        // this to decide when to generate ids.
        if (sp.contains(key)) {
            value = sp.getString(key, "");
        }
        return value;
    }
    
    /**
     * 取得CA证书文件
     * @param fileName
     * @return
     */
    public static File getCertFile(String fileName) {
        // The path is filesDir/DATA_DIR/fileName; the directory is not created here, so opening
        // the file for writing fails if it does not exist.
        return new File(UmfContext.getInstance().getFilesDir() + File.separator + UmfConstants.DATA_DIR + File.separator + fileName);
    }
    
    /**
     * Decodes the hex certificate and overwrites the cached file without parsing it, then stores
     * caType under "txcaid". Any failure, including a missing directory, is only logged.
     */
    public void saveCertificate(String certInfo, String caType) {
        File file = getCertFile("tx.cert.crt");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            byte[] txCaByte = CryptoUtil.hexToBytes(certInfo);
            fos.write(txCaByte);
            // Placed after write so that "txcaid" is updated only when the bytes were written
            // without an exception.
            putPreference("txcaid", caType);
            UmfLog.i("CaHelper", "保存敏感信息CA的id："+caType);
            UmfLog.i("CaHelper", "CA证书保存成功 : " + file.getPath());
        } catch (Exception e) {
            UmfLog.e("CaHelper", e.getMessage(), e);
            UmfLog.i("CaHelper", "CA证书保存失败 : " + file.getPath());
        } finally {
            if (fos != null) {
                IoUtil.close(fos);
            }
        }
    }
}
