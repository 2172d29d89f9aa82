/*
 * Lets a user find accounts by typed text or by scanning a QR code. Typing posts the shared
 * searchRunnable to the activity's handler with a 1000 ms delay, restarted on each edit; the title
 * bar's right button and the Enter key cancel it and search at once. Results from
 * GraphQlApi.searchAccounts feed showFriends, which builds the adapter once and refreshes it
 * afterwards; tapping a row opens SendRequestActivity. The scan button asks for camera permission
 * and starts the scanner, and onActivityResult opens PersonalActivity for codes with the user URL
 * prefix. initView must run before typing, because the watcher posts only when searchRunnable
 * exists.
 */
package com.renvenix.buhuoapp.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.ResponseCallback
import app.permission.PermissionCallbacks
import app.permission.PermissionRequest
import app.common.GraphQlApi
import app.util.Logger
import app.util.ToastUtils
import cn.apps.quicklibrary.custom.http.ResponseBean
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.renvenix.buhuoapp.R
import com.renvenix.buhuoapp.data.model.GraphQLResponseDto
import com.renvenix.buhuoapp.data.model.grapql.Friend
import com.renvenix.buhuoapp.data.model.grapql.SearchFriendResponse
import com.renvenix.buhuoapp.ui.activity.base.BaseActivity
import com.renvenix.buhuoapp.ui.adapter.SearchContactAdapter
import com.renvenix.buhuoapp.ui.widget.TitleNavigationbar
import java.util.ArrayList

class AddFriendActivity : BaseActivity() {
    var searchInput: EditText? = null
    private var recyclerView: RecyclerView? = null
    var adapter: SearchContactAdapter? = null
    /**
     * Created in initView and cleared in onDestroy; while it is null, text edits schedule no
     * search.
     */
    var searchRunnable: Runnable? = null
    private var scanView: View? = null


    override fun onDestroy() {
        super.onDestroy()
        // Drops a search still waiting in the handler so it cannot run after the activity is
        // destroyed.
        searchRunnable?.let {
            handler.removeCallbacks(it)
            searchRunnable = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.logTest("requestCode: $requestCode,resultCode: $resultCode")
        // A cancelled or failed scan returns here without a toast.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == SCAN_REQUEST_CODE && data != null) {
            val scan = data.getParcelableExtra<HmsScan>(ScanUtil.RESULT)
            val content = scan?.originalValue

            Logger.logTest("解析结果:$content")
            val checkUrl = "https://app.example/user/"
            if (content?.startsWith(checkUrl) == true) {
                val uri = Uri.parse(content)
                val userId = uri.lastPathSegment
                PersonalActivity.startWithUserId(context, userId)
            } else {
                ToastUtils.show("暂不支持该二维码格式")
            }
        }

    }

    /**
     * Requests the camera without forcing it; only a grant launches the scanner, while a denial or
     * never-ask-again is just logged.
     */
    private fun checkCameraPermission() {
        PermissionRequest.with(activity)
            .permission(Manifest.permission.CAMERA)
            .force(false)
            .rationale(getString(R.string.permission_camera_define))
            .settingsTitle(getString(R.string.permission_set_camera_title))
            .callback(object : PermissionCallbacks.PermissionResultCallback {
                override fun doExecuteFail(requestCode: Any, listPosition: Int) {
                    Logger.logHttp("permissionCheck doExecuteFail")
                }

                override fun doExecuteFailAsNeverAskAgain(requestCode: Any, listPosition: Int) {
                    Logger.logHttp("permissionCheck doExecuteFailAsNeverAskAgain")
                }

                override fun doExecuteSuccess(requestCode: Any, listPosition: Int) {
                    launchScanner()
                }

            })
            .request()
    }

    override fun onClick(view: View) {
        super.onClick(view)
        // Only the scan and QR code views are handled here; other clicks get only the base class
        // handling.
        when (view.id) {
            R.id.view_scanf -> {
                checkCameraPermission()
            }
            R.id.view_qr_code -> {
                QrcodeActivity.start(context)
            }
        }
    }

    private fun launchScanner() {
        val options =
            HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScan.ALL_SCAN_TYPE)
                .create()
        // The result comes back to onActivityResult under SCAN_REQUEST_CODE.
        ScanUtil.startScan(this, SCAN_REQUEST_CODE, options)

    }

    fun setView_scanf(view: View?) {
        scanView = view
    }

    private fun initView() {
        val navigationbar = findViewById<TitleNavigationbar>(R.id.view_title)
        navigationbar.setDelegate(object : TitleNavigationbar.TitleBarDelegate {
            override fun onLeftClick() {
                onBackPressed()
            }

            // Searches the current text at once, then removes the pending delayed search so the
            // same text is not searched a second time.
            override fun onRightClick() {
                searchInput?.text?.toString()?.let {
                    search(it)
                }
                searchRunnable?.let {
                    handler.removeCallbacks(it)
                }
            }
        })

        recyclerView = findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        searchInput = findViewById(R.id.edit_content)
        // Both listeners hold the activity to reach its handler, searchRunnable and search
        // methods.
        searchInput?.addTextChangedListener(SearchTextWatcher(navigationbar, this))
        searchInput?.setOnEditorActionListener(EnterKeySearchListener(this))
        findViewById<View>(R.id.view_search).setOnClickListener(this)
        findViewById<View>(R.id.view_scanf).setOnClickListener(this)
        findViewById<View>(R.id.view_qr_code).setOnClickListener(this)
        // Posted with a delay after each text change to search once typing pauses
        searchRunnable = Runnable { delayedSearch(this@AddFriendActivity) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_friend)

        initView()
    }

    private class SearchTextWatcher(
        private val navigationbar: TitleNavigationbar,
        private val activity: AddFriendActivity
    ) : TextWatcher {
        /**
         * Debounces input: each edit removes the pending search and reposts it, so it runs 1000 ms
         * after the last edit; edits at 0, 400 and 900 ms give one search at 1900 ms.
         */
        override fun afterTextChanged(editable: Editable) {
            if (activity.searchRunnable != null) {
                activity.handler.removeCallbacks(activity.searchRunnable!!)
                activity.handler.postDelayed(activity.searchRunnable!!, 1000)
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        /**
         * Clearing the field also blanks the right button text and empties the result list without
         * a request.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (!TextUtils.isEmpty(s.toString()))
                navigationbar.setRightText("搜索")
            else {
                navigationbar.setRightText("")
                activity.showFriends(ArrayList())
            }
        }
    }

    /**
     * Consumes the Enter key event and searches on its key down, in place of the pending delayed
     * search. IME actions with a null event return false and keep their default handling.
     */
    private class EnterKeySearchListener(private val activity: AddFriendActivity) : TextView.OnEditorActionListener {
        override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            val keyCode = event?.keyCode
            // Only the key-down of Enter starts a search, so one press searches once.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event?.action == KeyEvent.ACTION_DOWN) {
                activity.searchRunnable?.let { activity.handler.removeCallbacks(it) }
                delayedSearch(activity)
            }
            // Enter events, down or up, are reported as handled.
            return keyCode != null && keyCode == KeyEvent.KEYCODE_ENTER
        }
    }

    private fun showFriends(items: List<Friend>?) {
        // The adapter and its row click listener are created on first use; later calls only
        // replace the data.
        if (adapter == null) {
            adapter = SearchContactAdapter(items)
            recyclerView?.adapter = adapter
            adapter?.setListener(object : SearchContactAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, friend: Friend?) {
                    SendRequestActivity.start(context, friend)
                }
            })
        } else {
            adapter?.setData(items)
        }
    }

    private fun search(search: String) {
        GraphQlApi.searchAccounts(context, search.trim(),
            object : ResponseCallback {
                override fun onSuccess(o: Any?) {
                    val graphQLResponseDto = o as? GraphQLResponseDto<*>
                    // When the adapter reports empty data it is discarded, so showFriends creates
                    // a new one and sets it on the RecyclerView.
                    if (adapter?.getData()?.isEmpty() == true) {
                        adapter = null
                    }
                    // A missing response, data or items gives null, which is passed on to
                    // showFriends as the new data.
                    val list = (graphQLResponseDto?.data as SearchFriendResponse?)?.findAccounts?.items
                    showFriends(list)
                }

                override fun onFailure(bean: ResponseBean?) {

                }
            }
        )
    }


    companion object {
        /**
         * Matched in onActivityResult to pick out scanner results.
         */
        const val SCAN_REQUEST_CODE = 0x1001

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, AddFriendActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Shared by the delayed runnable and the Enter handler; a missing input view or empty text
         * sends no request. The text is trimmed later in search.
         */
        private fun delayedSearch(activity: AddFriendActivity) {
            val searchText = activity.searchInput?.text?.toString() ?: return

            if (!TextUtils.isEmpty(searchText))
                activity.search(searchText)
        }
    }
}
