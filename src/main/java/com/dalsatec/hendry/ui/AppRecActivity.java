/*
 * Shows a list of recommended apps received from a RecommendAppGet task, leaving out this app's
 * own package, and acts on a tapped entry. RecommendAppGet delivers its result to getData through
 * the listener set in init. getData filters the entries into the androids array and gives that
 * array to a SettingAdapter. onItemClick reads from the same array, so list positions and array
 * indices stay in step. An installed app is offered for launch through a dialog, and a missing app
 * is downloaded through UpdateManager.
 */
package com.dalsatec.hendry.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.SettingAdapter;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.asynctask.RecommendAppGet;
import com.dalsatec.hendry.entity.RecommendAndroid;
import com.dalsatec.hendry.entity.RecommendApp;
import com.dalsatec.hendry.entity.Version;
import com.dalsatec.hendry.utils.FindSoft;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.UpdateManager;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AppRecActivity extends ModelActivity implements
        OnAsyncTaskUpdateListener, AdapterView.OnItemClickListener {
    private ListView lvName;

    private SettingAdapter sa;

    private RecommendAppGet recommendAppGet;
    /**
     * Scratch buffer that getData refills on each delivery; androids then holds the filtered copy
     * that backs the adapter.
     */
    private List<RecommendAndroid> list = new ArrayList<RecommendAndroid>();
    private RecommendAndroid[] androids;
    private RecommendApp app;
    private String pack;
    /**
     * onPause clears this flag, so onResume refreshes the adapter only after the activity has been
     * paused at least once.
     */
    private boolean isFirst = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onError(this);
        }

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.listview_layout);
        setTitle(getResources().getString(R.string.app_rec));
        init();
    }

    private void init() {
        lvName = (ListView) findViewById(R.id.listview);
        lvName.setOnItemClickListener(this);

        recommendAppGet = new RecommendAppGet(this);
        recommendAppGet.setListener(this);
        // Own package name, used both to drop this app from the list and to keep Load from
        // launching it.
        pack = this.getPackageName();
    }

    @Override
    public void getData(Object obj, String message) {
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }

        if (obj == null || !(obj instanceof RecommendApp)) {
            return;
        }
        // Without clearing, a second delivery would append to the entries from the first.
        list.clear();
        app = (RecommendApp) obj;
        androids = app.getAndroid();
        // Keeps every entry except this app, e.g. five entries with one matching pack leaves four
        // rows.
        for (int i = 0; i < androids.length; i++) {
            if (!androids[i].getPack().equals(pack)) {
                list.add(androids[i]);
            }
        }

        // androids is replaced by the filtered array so that an adapter position indexes the same
        // entry in onItemClick.
        androids = new RecommendAndroid[list.size()];
        list.toArray(androids);

        if (androids != null) {
            // The adapter is created on the first delivery and only updated afterwards.
            if (sa == null) {
                sa = new SettingAdapter(this, androids);
                lvName.setAdapter(sa);
            } else {
                sa.update(androids);
            }
        }
    }

    // onclick of listview
    // This will decide which kind of software to load
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String pack = androids[position].getPack();
        String url = androids[position].getUrl();
        String start = androids[position].getStartFlag();

        Load(pack, url, start);
    }

    /**
     * The Version object carries only the URL that UpdateManager downloads from. An installed
     * package is launched unless it is this app, in which case nothing happens; an uninstalled one
     * triggers a toast and a download.
     */
    private void Load(String pack, String url, String start) {
        Version version = new Version();
        version.setUrl(url);
        if (new FindSoft().isAvilible(this, pack)) {
            if (!pack.equals(this.pack)) {
                StartApp(pack, start);
            }
        } else {
            Toast.makeText(this, "该软件还未安装", Toast.LENGTH_SHORT).show();
            UpdateManager updateManager = new UpdateManager(this, version);
            updateManager.DownLoadApp();
        }
    }

    // Asks whether to launch the installed app
    private void StartApp(final String packageName, final String Activity) {

        AlertDialog.Builder builder;
        AlertDialog ad;

        builder = new AlertDialog.Builder(this);
        builder.setMessage("是否启动程序?");
        builder.setPositiveButton(
                getResources().getString(R.string.yes),
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Toast.makeText(AppRecActivity.this, "已经安装", Toast.LENGTH_SHORT)
                                .show();

                        // 关闭对话框
                        dialog.dismiss();

                        // A start flag equal to the package name means use the package's default
                        // launch intent. Any other value is taken as an activity class inside that
                        // package, e.g. pack "a.b" with start "a.b.Main" builds
                        // ComponentName("a.b", "a.b.Main").
                        if (packageName.equals(Activity)) {
                            Intent intent = getPackageManager()
                                    .getLaunchIntentForPackage(packageName);
                            startActivity(intent);
                        } else {
                            Intent i = new Intent();
                            ComponentName cn = new ComponentName(packageName, Activity);
                            i.setComponent(cn);
                            startActivity(i);
                        }
                    }
                });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        ad = builder.create();
        ad.show();
    }

    public void onResume() {
        super.onResume();
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onResume(this);
            StatService.onResume(this);
        }

        // On return from another screen, such as after an install, the adapter is given the
        // current array again.
        if ((!isFirst) && (androids != null)) {
            if (sa != null) {
                sa.update(androids);
            }
        }
    }

    public void onPause() {
        super.onPause();
        if (!AndroidServerFactory.PRODUCTION_MODEL) {
            MobclickAgent.onPause(this);
            StatService.onPause(this);
        }

        isFirst = false;
    }
}
