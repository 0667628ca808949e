/*
 * Shows a placeholder icon and hint text for empty, failed or no-result screens inside a
 * FrameLayout. The layout is inflated once at construction and the two child views are cached;
 * each load method passes a fixed icon and string resource to setIconAndHint, which sets each
 * child's visibility and content, so every call replaces whatever state was shown before.
 */
package widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galronix.app.ui.R

/**
 * Sentinel for setIconAndHint meaning hide that child instead of loading a resource.
 */
private const val NORES = -1

class LoadHelperView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var ivIcon: ImageView
    private var ivHint: TextView

    init {
        // Passing true attaches the inflated children directly under this view, and this must run
        // before the findViewById lookups below can succeed.
        LayoutInflater.from(context).inflate(R.layout.view_load_helper, this, true)
        ivIcon = findViewById(R.id.empty_icon)
        ivHint = findViewById(R.id.empty_hint)
    }

    /**
     * 设置图标和提示文字，传 NORES 则隐藏对应控件
     */
    fun setIconAndHint(iconRes: Int, hintRes: Int) {
        // For example, setIconAndHint(NORES, R.string.empty_polt) hides the icon and shows only
        // the text.
        if (iconRes == NORES) {
            ivIcon.visibility = View.GONE
        } else {
            ivIcon.visibility = View.VISIBLE
            ivIcon.setImageResource(iconRes)
        }
        if (hintRes == NORES) {
            ivHint.visibility = View.GONE
        } else {
            ivHint.visibility = View.VISIBLE
            ivHint.setText(hintRes)
        }
    }

    /**
     * 设置图标和提示文字
     */
    fun setIconAndHint(iconRes: Int, hintRes: String) {
        // Reset to VISIBLE because an earlier call with NORES may have left them GONE.
        ivIcon.visibility = View.VISIBLE
        ivIcon.setImageResource(iconRes)
        ivHint.visibility = View.VISIBLE
        ivHint.text = hintRes
    }

    /**
     * 加载空列表
     */
    fun loadEmptyPoltList() {
        setIconAndHint(R.mipmap.ic_no_plot, R.string.empty_polt)
    }


    /**
     *  加载错误数据
     */
    fun loadError() {
        setIconAndHint(R.mipmap.icon_error_request, R.string.request_error)
    }

    /**
     * 空圃信息
     */
    fun loadEmptyPolt() {
        setIconAndHint(R.mipmap.bg_plot_empty, R.string.empty_polt)
    }

    /**
     * 空搜索
     */
    fun loadEmptySearch() {
        setIconAndHint(R.mipmap.ic_default_search, R.string.defaut_search)
    }

    /**
     * 空需求
     */
    fun loadEmptyRequire() {
        setIconAndHint(R.mipmap.ic_no_require, R.string.empty_require)
    }

    /**
     * 空完成需求
     */
    fun loadEmptyFinish() {
        // Reuses the loadEmptyRequire icon and differs only in the hint text.
        setIconAndHint(R.mipmap.ic_no_require, R.string.empty_finish_require)
    }

}
