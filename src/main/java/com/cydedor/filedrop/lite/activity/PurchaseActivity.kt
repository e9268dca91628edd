/*
 * Shows the sale items from BillingManager as a list, marks those already bought and starts a
 * purchase for the others. onResume shows a progress Hud and binds billing. On success,
 * loadBillingInfo loads the sale items and then the purchased items, and builds the list from
 * both. Failure at either step shows a toast and finishes the activity. onPause unbinds, so every
 * resume binds and loads again; purchase results return through onActivityResult.
 */
package com.cydedor.filedrop.lite.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.cydedor.filedrop.lite.R
import com.cydedor.filedrop.lite.ResourceIds
import com.cydedor.filedrop.lite.billing.BillingManager
import com.cydedor.filedrop.lite.billing.SaleItem
import com.cydedor.filedrop.lite.cells.CellAdapter
import com.cydedor.filedrop.lite.cells.CellModel
import com.cydedor.filedrop.lite.cells.CellViewHolder
import com.cydedor.filedrop.lite.cells.ContentModel
import com.cydedor.filedrop.lite.cells.FooterModel
import com.cydedor.filedrop.lite.ext.ToastUtils
import com.cydedor.filedrop.lite.hud.Hud
import com.cydedor.filedrop.lite.preference.Preference
import com.cydedor.filedrop.lite.preference2.FilePreference
import org.greenrobot.eventbus.EventBus

class PurchaseActivity : AppCompatActivity() {

    /**
     * Must not be read before setContentView in configureContentView, because the lookup would
     * find no view.
     */
    private val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(ResourceIds.ViewIds.RecyclerView_purchase_activity) }

    private var adapter: CellAdapter? = null

    /**
     * Shared by onResume and loadBillingInfo; it is set to null once dismissed, so loadBillingInfo
     * knows whether it must show its own.
     */
    var progressDialog: Hud? = null

    // #Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureContentView()
    }

    override fun onResume() {
        super.onResume()
        progressDialog = Hud.showProgress(this)
        BillingManager.INSTANCE.bind {
        if (it.isBinded) {
            loadBillingInfo()
        } else {
            progressDialog?.dismiss()
            ToastUtils.INSTANCE.showImportantToast(this, R.string.failed_loading_sale_items)
            finish()
        } }
    }

    override fun onPause() {
        super.onPause()
        BillingManager.INSTANCE.unbind()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            // This derivation must match the request code passed at purchase time below. Only the
            // adFree item is handled here; results for other items are ignored.
            if (requestCode == SaleItem.Companion.adFree.hashCode().toShort().toInt()) {
                handlePurchaseAdFree(data)
            }
        }
    }

    private fun configureContentView() {
        setContentView(R.layout.purchase_activity)
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    fun configureAdapter(saleItems: List<SaleItem>, purchasedItems: List<SaleItem>) {
        this.adapter = CellAdapter(makeGroupedCellModels(saleItems, purchasedItems))
        this.recyclerView.adapter = this.adapter
    }

    /**
     * The progress Hud from onResume is normally still showing, so a new one is created only when
     * none exists.
     */
    private fun loadBillingInfo() {
        if (progressDialog == null) {
        progressDialog = Hud.showProgress(this) }
        // Purchased items load only after the sale items arrive. Both lists are checked together,
        // so a null from either call ends the activity.
        BillingManager.INSTANCE.loadSaleItems { saleItems ->
            BillingManager.INSTANCE.loadPurchaseItems { purchaseItems ->
                progressDialog?.dismiss()
                progressDialog = null
                if (saleItems != null && purchaseItems != null) {
                    this.configureAdapter(saleItems, purchaseItems)
                } else {
                    ToastUtils.INSTANCE.showImportantToast(this, R.string.failed_loading_sale_items)
                    finish()
                }
            }
        }
    }

    /**
     * Each sale item gives two rows: a content row, then a footer holding its description, or an
     * empty string when there is none. Ownership is decided by contains, that is by equals on
     * SaleItem.
     */
    private fun makeGroupedCellModels(saleItems: List<SaleItem>, purchasedItems: List<SaleItem>): List<CellModel<out CellViewHolder>> {
        val models = ArrayList<CellModel<out CellViewHolder>>()
        saleItems.forEach { item ->
            val haveItem = purchasedItems.contains(item)
            val model = ContentModel().apply {
                layout = {
                    it.title.text = item.title
                    it.showDetailArrow()
                    if (haveItem) {
                        it.detailImage.setImageResource(R.drawable.transfer_view_item_confirm_n)
                        it.detail.text = null
                    } else {
                        it.detailImage.setImageResource(R.drawable.grouped_content_arrow)
                        it.detail.text = item.price
                    }
                }
                // Rows for items already owned get no action. A null intent from purchase starts
                // nothing.
                if (!haveItem) {
                    action = {
                        val intent = BillingManager.INSTANCE.purchase(item)
                        if (intent != null) {
                            startIntentSenderForResult(
                                    intent.intentSender,
                                    item.hashCode().toShort().toInt(),
                                    Intent(),
                                    0, 0, 0)
                        }
                    }
                }
            }
            models.add(model)
            models.add(FooterModel(item.description ?: ""))
        }
        return models
    }

    private fun handlePurchaseAdFree(intent: Intent) {
        // Only response code 0 counts as success. A missing extra falls back to 6, so it is
        // treated as a failure.
        if (intent.getIntExtra("RESPONSE_CODE", 6) == 0) {
            FilePreference.Companion.shared.adsFree.put(true)
            // The flag is stored before the event is posted, so subscribers that read the
            // preference see the new value.
            EventBus.getDefault().post(Preference.AD_FREE)
        }
    }

}
