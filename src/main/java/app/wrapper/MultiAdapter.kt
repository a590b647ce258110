/*
 * Combines many unrelated callbacks, adapters and sources in one class: each constructor stores a
 * kind number and a target object, and most methods cast target to the type they need and act on
 * it. A method therefore works only on an instance built with a matching target; any other target
 * makes its cast throw. Only onApplyWindowInsets reads kind, which picks between an inset layout
 * and a sheet dialog. target is mutable: setProducts replaces it, and the module constructor
 * builds it from a chain of factories.
 */
package app.wrapper

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.work.impl.WorkDatabase
import app.accessibility.ViewCommand
import app.actionbar.ToolbarHost
import app.ads.AdLoadCallback
import com.google.auth.oauth2.AccessToken as ExpiringToken
import app.builders.KeyStoreFactory
import app.callbacks.MultiCallback
import app.common.CombinedFactory
import androidx.emoji2.viewsintegration.EmojiEditTextHelper as EditTextHelper
import app.common.ExecutionScope
import app.component.ModuleHolder
import kotlinx.coroutines.CancellableContinuation as ResultContinuation
import app.dependency.DependentFactory
import app.encoding.EncoderConfig
import app.encoding.StreamEncoder
import app.extract.Extractors
import app.keys.IdentityKeyStore
import app.keys.IdentityProvider
import app.artwork.ArtworkTarget as ImageTarget
import app.inject.InstanceSource
import app.inject.Memoizer
import androidx.core.view.WindowInsetsCompat as InsetsCompat
import androidx.core.view.OnApplyWindowInsetsListener as InsetsListener
import app.keys.KeyStoreDependencies
import app.layout.InsetLayout
import androidx.appcompat.view.menu.MenuBuilder.Callback as MenuCallback
import androidx.appcompat.view.menu.MenuBuilder as MenuModel
import app.modules.ModuleFactory
import app.room.PooledQuery
import app.sheet.InsetCallback
import app.sheet.SheetDialog
import app.sqlite.SqlQuery
import androidx.sqlite.db.SupportSQLiteProgram as StatementBinder
import app.state.ValueFlow
import app.store.StoreHandle
import debug.DebugLog
import app.tasks.TaskListener
import app.timeline.CueTimeline
import app.util.ArgumentChecks
import app.util.Collector
import com.google.ads.mediation.AbstractAdViewAdapter
import com.google.android.gms.internal.play_billing.r_2
import com.google.android.gms.tasks.Task
import com.google.android.material.behavior.SwipeDismissAccess
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.io.IOException
import java.io.StringWriter
import java.util.Collections
import java.util.Date
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import net.renvetix.androidmusicplayer.R
import product.Product

class MultiAdapter : InsetsListener, CueTimeline, ViewCommand, InstanceSource, ImageTarget, MenuCallback,
    TaskListener, SqlQuery, KeyStoreFactory {

    /**
     * Set once by each constructor; only onApplyWindowInsets reads it, where 2 takes the inset
     * layout path and any other value takes the sheet dialog path.
     */
    val kind: Int

    /**
     * Its runtime type decides which methods can be called; it stays null after the Char-marker
     * constructor.
     */
    var target: Any? = null

    /**
     * Builds a graph of sources, each passed through Memoizer.memoize. An inner instance of kind
     * 14 wraps the module and feeds two ModuleFactory sources (1 and 0), a DependentFactory built
     * on the first and a CombinedFactory over these; the resulting MultiCallback source becomes
     * target.
     */
    constructor(module: ModuleHolder) {
        kind = 15
        val moduleSource = MultiAdapter(14, module)
        val firstSource = Memoizer.memoize(ModuleFactory(moduleSource, 1))
        val dependentSource = Memoizer.memoize(DependentFactory(moduleSource, firstSource))
        val secondSource = Memoizer.memoize(ModuleFactory(moduleSource, 0))
        val combinedSource = Memoizer.memoize(CombinedFactory(dependentSource, secondSource, moduleSource, 3))
        this.target = Memoizer.memoize(MultiCallback(18, combinedSource))
    }

    override fun faceSamples(): Any? = (target as ModuleHolder).value

    /**
     * Needs a KeyStoreDependencies target and passes its four store handles, two providers and
     * scope to IdentityKeyStore in that order, casting each to the type it expects.
     */
    override fun buildKeyStore(): IdentityKeyStore = (target as KeyStoreDependencies).let {
        IdentityKeyStore(
            it.firstStore as StoreHandle,
            it.secondStore as StoreHandle,
            it.thirdStore as StoreHandle,
            it.fourthStore as StoreHandle,
            it.firstProvider as IdentityProvider,
            it.secondProvider as IdentityProvider,
            it.scope as ExecutionScope
        )
    }

    override fun getTitle(): String {
        val query = target as PooledQuery
        return query.sql
    }

    override fun readFields(binder: StatementBinder) {
        val query = target as PooledQuery

        // Binding slots are 1-based, so index 0 of the arrays is skipped; with bindingTypes of
        // size 3, slots 1 and 2 are bound. Codes 1 to 5 choose long, double, string, blob or null,
        // and any other code leaves the slot unbound.
        for (i in 1..<query.bindingTypes.size) {
            when (query.bindingTypes[i]) {
                1 -> binder.bindLong(i, query.longBindings[i])
                2 -> binder.bindDouble(i, query.doubleBindings[i])
                3 -> binder.bindString(i, query.stringBindings[i]!!)
                4 -> binder.bindBlob(i, query.blobBindings[i]!!)
                5 -> binder.bindNull(i)
            }
        }
    }

    /**
     * Together with getItemCount this is a one-item source: the check is given pos == 0, and that
     * single item's id is 0.
     */
    override fun getItemId(pos: Int): Long {
        ArgumentChecks.check(pos == 0)
        return 0
    }

    /**
     * Negative ids map to position 0 and ids of 0 or more to -1, so -5 gives 0 and 0 gives -1.
     */
    override fun positionOf(itemId: Long): Int {
        return if (itemId < 0) 0
        else -1
    }

    /**
     * This uses the opposite sign test from positionOf: ids of 0 or more return the whole target
     * list, and negative ids return an empty list.
     */
    override fun itemsAt(itemId: Long): List<*> {
        if (itemId >= 0L) {
            return target as List<*>
        }
        return Collections.EMPTY_LIST
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun getContext2(): Context {
        return (target as ImageView).context
    }

    /**
     * The tint is either set to colorPrimary or cleared, so a reused view never keeps an earlier
     * filter; the view is made visible last.
     */
    override fun loadVector(drawable: Int, applyTint: Boolean) {
        val view = target as ImageView
        view.setImageResource(drawable)
        if (applyTint) {
            view.setColorFilter(view.context.getColor(R.color.colorPrimary))
        }
        else {
            view.clearColorFilter()
        }
        view.visibility = View.VISIBLE
    }

    /**
     * Suspends while the ValueFlow target delivers its values to collector.
     */
    suspend fun invokeCoroutine(collector: Collector) {
        val codec = target as ValueFlow
        codec.collect(collector)
    }

    /**
     * The encoder writes into an in-memory buffer using the encoders and null handling from the
     * EncoderConfig target. finish and flush run before the buffer is read.
     */
    fun serialize(value: Any?): String {
        val buffer = StringWriter()

        try {
            val config = target as EncoderConfig
            val adapter = StreamEncoder(buffer, config.objectEncoders, config.valueEncoders,
                    config.fallbackEncoder, config.ignoreNullValues)
            adapter.encode(value)
            adapter.finish()
            adapter.output.flush()
        } catch (ignored: IOException) {
        }

        // An IOException is swallowed, so after a failure the result holds only what was written
        // before it.
        return buffer.toString()
    }

    /**
     * Clears any tint left by loadVector before showing the drawable; 0 is View.VISIBLE.
     */
    override fun setDrawable(drawable: Drawable?) {
        val img = target as ImageView
        img.clearColorFilter()
        img.visibility = 0
        img.setImageDrawable(drawable)
    }

    /**
     * The read-only view is made while holding the set's lock, but it is a view rather than a
     * copy, so later changes to the set show through it.
     */
    fun getProducts(): Set<*> {
        val set = target as HashSet<*>
        synchronized(set) {
            return Collections.unmodifiableSet(set)
        }
    }

    /**
     * A null or empty list is reported through DebugLog.fail, and target is left unchanged.
     */
    fun setProducts(productsList: List<Product?>?) {
        if (productsList == null || productsList.isEmpty()) {
            DebugLog.fail("Product list cannot be empty.")
            return
        }

        val productTypes = HashSet<String?>()

        // Collects the distinct product types and ignores play_pass_subs. Types [subs,
        // play_pass_subs] yield {subs}, which passes; [subs, inapp] yield two types, which fails
        // and keeps the old target.
        for (product in productsList) {
            if ("play_pass_subs" != product!!.productType) {
                productTypes.add(product.productType)
            }
        }

        if (productTypes.size <= 1) {
            // The whole list, including any play_pass_subs items, is passed to r_2.m, and its
            // result becomes target.
            this.target = r_2.m(productsList)
            return
        }

        DebugLog.fail("All products should be of the same product type.")
    }

    companion object {
        @Volatile
        @JvmField
        var cachedInstance: MultiAdapter? = null
    }

    /**
     * Turns a finished Task into a coroutine outcome. The exception is checked before isCanceled,
     * so a failed task resumes with failure, a cancelled task with no exception cancels the
     * continuation, and any other task resumes with its result.
     */
    override fun onTaskComplete(task: Task<*>) {
        @Suppress("UNCHECKED_CAST")
        val continuation = target as ResultContinuation<Any?>
        val e: Exception? = task.exception
        if (e == null) {
            if (task.isCanceled) {
                continuation.cancel(null)
                return
            }

            continuation.resumeWith(Result.success(task.result))
        }
        else {
            continuation.resumeWith(Result.failure(e))
        }
    }

    override fun onApplyWindowInsets(v: View, insets: InsetsCompat): InsetsCompat {
        // Both paths return the insets unconsumed, so they still reach other listeners.
        when (kind) {
            2 -> {
                val unit = target as InsetLayout
                // Only the bottom, left and right system insets are copied; the top inset is not.
                // The margins are recomputed afterwards.
                unit.bottomInset = insets.systemWindowInsetBottom
                unit.leftInset = insets.systemWindowInsetLeft
                unit.rightInset = insets.systemWindowInsetRight
                unit.updateMargins()

                return insets
            }
            else -> {
                val dialog = target as SheetDialog

                // Removing the previous callback first keeps at most one inset callback from this
                // code registered on the dialog's behavior.
                val previous: InsetCallback? = dialog.insetCallback

                if (previous != null) {
                    dialog.behavior.removeBottomSheetCallback(previous)
                }

                // A fresh callback is built from the current insets on every pass and attached to
                // the dialog window before it is registered.
                val listener = InsetCallback(dialog.container, insets)
                dialog.insetCallback = listener
                listener.attachWindow(dialog.window)

                val behavior: BottomSheetBehavior<*> = dialog.behavior
                val current = dialog.insetCallback
                // Adds the callback only when the behavior doesn't hold it already.
                behavior.addBottomSheetCallback(current)

                return insets
            }
        }
    }

    /**
     * Returning false leaves the selection to other handlers.
     */
    override fun onMenuItemSelected(menu: MenuModel, menuItem: MenuItem): Boolean {
        return false
    }

    override fun onMenuModeChange(menu: MenuModel) {
        val actionBar = target as ToolbarHost
        // If the overflow menu is showing, panel 108 is reported closed. Otherwise panel 0 is
        // prepared first, and 108 is reported opened only when preparing succeeds.
        if (actionBar.decor.toolbar.isOverflowMenuShowing) {
            actionBar.windowCallback.onPanelClosed(108, menu)
        }
        else if (actionBar.windowCallback.onPreparePanel(0, null, menu)) {
            actionBar.windowCallback.onMenuOpened(108, menu)
        }
    }

    override fun slideOut(view: View): Boolean {
        val sdb = target as SwipeDismissBehavior<*>

        // Returns false and leaves the view untouched when swipe-dismiss does not allow this view.
        if (sdb.canSwipeDismissView(view)) {
            // layoutDirection 1 is right-to-left.
            val isRtl = view.layoutDirection == 1
            val direction = SwipeDismissAccess.swipeDirection(sdb)
            // Direction 0 in right-to-left or 1 in left-to-right moves the view left. With width
            // 300, direction 1 and left-to-right layout, the offset is -300.
            val outerWidth = direction == 0 && isRtl || direction == 1 && !isRtl

            val toX: Int = if (outerWidth) -view.width else view.width
            view.offsetLeftAndRight(toX)

            // The view is moved a full width and made fully transparent before the listener hears
            // of the dismissal.
            view.alpha = 0.0f

            val listener = sdb.listener
            if (listener != null) {
                listener.onDismiss(view)
            }

            return true
        }

        return false
    }

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * Only the load callback is kept as target.
     */
    constructor(ab: AbstractAdViewAdapter, mediationAdLoadCallback: AdLoadCallback) {
        this.kind = 9
        this.target = mediationAdLoadCallback
    }

    /**
     * The Char only selects this overload; target stays null.
     */
    constructor(marker: Char, kind: Int) {
        this.kind = kind
    }

    constructor(database: WorkDatabase) {
        this.kind = 11
        this.target = database
    }

    /**
     * The Byte only selects this overload. Kind 7 gets a counter starting at 0, kind 27 gets
     * Extractors.create(), and any other kind gets an empty HashSet, which getProducts can read.
     */
    constructor(kind: Int, marker: Byte) {
        this.kind = kind
        this.target = when (kind) {
            7 -> AtomicInteger(0)
            27 -> Extractors.create()
            else -> HashSet<Any?>()
        }
    }

    constructor(enabled: Boolean) {
        this.kind = 17
        this.target = AtomicBoolean(enabled)
    }

    constructor(token: String, refreshToken: String, tokenType: String, expiresInSeconds: Long?) {
        this.kind = 4
        // Relative lifetime in seconds turned into an absolute expiry time
        val expiresAt: Long? = if (expiresInSeconds == null) {
            null
        } else {
            // A lifetime of 3600 becomes the current time plus 3,600,000 milliseconds.
            expiresInSeconds * 1000L + System.currentTimeMillis()
        }
        val expiration: Date? = if (expiresAt != null) Date(expiresAt) else null
        this.target = ExpiringToken(token, expiration)
    }

    constructor(text: EditText) {
        this.kind = 25
        this.target = EditTextHelper(text)
    }

    /**
     * target becomes a ValueFlow over a zeroed IntArray of the given size.
     */
    constructor(size: Int) {
        this.kind = 1
        this.target = ValueFlow(IntArray(size))
    }
}
