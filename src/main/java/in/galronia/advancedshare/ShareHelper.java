/*
 * Turns a path or URI string from a Flutter plugin into a URI another app can read, along with its
 * MIME type. isShareable accepts data:, content: and file: URIs. getShareUri writes a data:
 * payload to a cache file, returns content: URIs as they are, and serves file: paths through a
 * FileProvider. The mimeType field is shared state: the constructor, the data header or the
 * lookups in isContentUri fill it. getShareUri reads it to choose the file extension before
 * re-checking the scheme, so isShareable should run first.
 */
package in.galronia.advancedshare;

import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareHelper {
    private final PluginRegistry.Registrar registrar;
    private String filePath;
    private Uri uri;
    private String extension;
    private String mimeType;
    /**
     * Must equal the FileProvider authority declared for the app, or getUriForFile throws.
     */
    private final String authority;

    public ShareHelper(PluginRegistry.Registrar registrar, String filePath) {
        this.registrar = registrar;
        this.authority = registrar.context().getPackageName() + ".adv_provider";
        this.filePath = filePath;
        this.uri = Uri.parse(this.filePath);
    }
    public ShareHelper(PluginRegistry.Registrar registrar, String filePath, String mime) {
        this.registrar = registrar;
        this.authority = registrar.context().getPackageName() + ".adv_provider";
        this.filePath = filePath;
        this.uri = Uri.parse(this.filePath);
        this.mimeType = mime;
    }

    /**
     * Returns null when the URL has no recognised extension.
     */
    private String getMimeTypeFromUrl(String url) {
        String mime = null;
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        if (ext != null) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return mime;
    }

    public boolean isShareable(){
        return isDataUri() || isContentUri();
    }

    public boolean isDataUri() {
        if(uri.getScheme() != null && uri.getScheme().equals("data")) {
            // The MIME type is the text before the first ';'. For example,
            // "data:image/png;base64,..." gives image/png.
            mimeType =  uri.getSchemeSpecificPart().substring(0,uri.getSchemeSpecificPart().indexOf(";"));
            return true;
        }
        return false;
    }
    public boolean isContentUri() {
        if(uri.getScheme() != null && (uri.getScheme().equals("content") || uri.getScheme().equals("file"))) {
            // A MIME type passed to the constructor takes priority and skips every lookup.
            if(mimeType != null) {
                return true;
            }
            mimeType = getMimeTypeFromUrl(uri.toString());
            if(mimeType == null) {
                String dataPath = queryDataPath(uri);
                if(dataPath != null) {
                    mimeType = getMimeTypeFromUrl(dataPath);
                    if(mimeType == null) {
                        mimeType = "*/*";
                    }
                }else {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    public String getMimeType() {
        if(mimeType == null) {
            return "*/*";
        }
        return mimeType;
    }

    private String queryDataPath(Uri uri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        CursorLoader loader = new CursorLoader(registrar.context(), uri, proj, null, null, null);
        // Called directly, so the query runs on the calling thread.
        Cursor cursor = loader.loadInBackground();
        String path = null;
        if(cursor !=null) {
            if(cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
            }
            cursor.close();
        }
        return path;
    }

    public Uri getShareUri() {
        Uri result = null;
        extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getMimeType());
        if (isDataUri()) {
            String path = registrar.context().getCacheDir().getPath();
            // Names are in whole seconds, so two data shares in the same second write the same
            // file.
            long name = System.currentTimeMillis()/1000;
            // The payload follows the first ","; it is Base64 only after a ";base64" marker, else
            // plain text.
            String data = uri.getSchemeSpecificPart().substring(uri.getSchemeSpecificPart().indexOf(",") + 1);
            File file = new File(path,name + "." + extension);
            try (FileOutputStream stream = new FileOutputStream(file)) {
                // A flag of 0 selects Base64.DEFAULT decoding.
                byte[] imageBytes = uri.getSchemeSpecificPart().contains(";base64,") ? Base64.decode(data, 0) : data.getBytes();
                stream.write(imageBytes);
                stream.flush();
                result = FileProvider.getUriForFile(registrar.context(), authority, file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (isContentUri()) {
            uri = Uri.parse(filePath);
            // A content URI is already served by its own provider and is shared as it is.
            if (uri.getScheme().equals("content")) {
                return uri;
            }
            // For a file: URI the path is a local file path, which the FileProvider maps to a
            // content URI.
            File file = new File(uri.getPath());
            result = FileProvider.getUriForFile(registrar.context(), authority, file);
        }
        return result;
    }
}
