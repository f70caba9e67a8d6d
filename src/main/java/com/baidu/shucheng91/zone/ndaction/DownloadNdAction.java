package com.baidu.shucheng91.zone.ndaction;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.ServiceHelper;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.download.DownloadManagerService;

import java.io.File;

/**
 * "download" action: download(url, type, file name[, book id]). A file already saved at the
 * target path is offered for opening; otherwise the download starts, after a confirmation when
 * the action asks for one ({@link #buildParams}).
 */
public class DownloadNdAction extends NdActionBase {

    @Override
    public String getActionName() {
        return "download";
    }

    /**
     * The action data of a download started by the app itself.
     *
     * @param asked whether the user confirms it first
     * @param downloadUrl where the file is fetched
     * @param name file name
     * @param type download type (see DownloadData)
     * @param message the record's message
     * @param state the record's state
     */
    public static NdActionData2 buildParams(boolean asked, String downloadUrl, String name, int type, String message,
            int state) {
        // The action text mirrors the url, type and name order of the action, e.g.
        // "ndaction:download(<url>,3,a.zip)".
        NdActionData2 data = new NdActionData2("ndaction:download(" + downloadUrl + "," + type + "," + name + ")");
        data.setType("download");
        data.setUrl(downloadUrl);
        data.putParam("file_extension", Integer.toString(type));
        data.putParam("save_as_file_name", name);
        data.putParam("message", message);
        data.putParam("state", Integer.toString(state));
        // handle asks unless this reads exactly "0", so a missing param also asks.
        data.putParam("asked", asked ? "1" : "0");
        return data;
    }

    @Override
    protected int handle(WebView webView, NdActionData2 data, NdActionHandler handler) {
        // Calls from a page never exit on back.
        return handle(data, handler, false);
    }

    @Override
    protected int handle(NdActionData2 data, NdActionHandler handler, boolean exitWhenBack) {
        Activity activity = getActivity();
        // With no activity or no url, -1 is returned and nothing is shown.
        if (activity == null || TextUtils.isEmpty(data.getUrl())) {
            return -1;
        }
        DownloadData task = createDownloadData(data);
        String name = task.getHeader();
        // A file already at the saved path: the user either downloads it again or opens the saved
        // file.
        if (new File(task.getSavePath()).isFile()) {
            new DialogBuilder(activity).setTitle(R.string.title_download_end)
                    .setMessage(activity.getString(R.string.new_download_title, name))
                    .setPositiveButton(R.string.btn_yes_download_end, new DownloadStartListener(this, task))
                    .setNegativeButton(R.string.btn_no_download_end, new DownloadOpenListener(this, handler, task, data))
                    .show();
        } else if (!"0".equals(data.getParam("asked"))) {
            new DialogBuilder(activity).setTitle(activity.getString(R.string.new_download_title, name))
                    .setPositiveButton(R.string.download_immediately, new DownloadClickListener(this, handler, task, data))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else {
            // Starts at once through the download service, which is created if it is not running.
            ServiceHelper.getInstance().bindService(activity.getApplicationContext(), DownloadManagerService.class, null,
                    new DownloadServiceTask(this, task), Context.BIND_AUTO_CREATE, true);
        }
        return 0;
    }

    /** The download record of the action: its url, type, name and target path. */
    DownloadData createDownloadData(NdActionData2 data) {
        int type = 0;
        String extension = data.getParam("file_extension");
        // isDigitsOnly("") is true, so the length check is what keeps "" from reaching parseInt.
        if (extension != null && TextUtils.isDigitsOnly(extension) && extension.length() > 0) {
            type = Integer.parseInt(extension);
        }
        String name = data.getParam("save_as_file_name");
        if (TextUtils.isEmpty(name)) {
            // With no name, the current time in milliseconds becomes the name, e.g.
            // "1425198612000".
            name = Long.toString(System.currentTimeMillis());
        }
        DownloadData task = new DownloadData();
        // DownloadData's setters are named apart from its fields; see its getters.
        task.setTitle(data.getUrl()); // referer: the address fetched
        // id: "<type label>_<name>", as the font and plug-in screens match their records
        task.setSavePath(DownloadData.getLabelByType(type) + "_" + name);
        task.setCookie(name); // name
        task.setRetryCount(type); // type
        task.setUrl(data.getParam("message")); // message
        String state = data.getParam("state");
        // A missing or non-digit state leaves the record's default.
        if (state != null && state.length() > 0 && TextUtils.isDigitsOnly(state)) {
            task.setState(Integer.parseInt(state));
        }
        // saved path: a name without an extension takes the address's, since fonts and plug-ins
        // are unpacked by their ".zip" ending
        String urlExtension = MimeTypeMap.getFileExtensionFromUrl(data.getUrl());
        // For example "font" fetched from ".../font.zip" is saved as "font.zip", while "font.ttf"
        // keeps its name. A url with no extension leaves the name as it is.
        task.setUserAgent(DownloadData.buildFilePath(name.indexOf('.') < 0 && !TextUtils.isEmpty(urlExtension)
                ? name + "." + urlExtension : name, type));
        return task;
    }
}
