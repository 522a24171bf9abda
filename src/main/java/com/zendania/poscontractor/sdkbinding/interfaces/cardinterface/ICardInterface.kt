package com.zendania.poscontractor.sdkbinding.interfaces.cardinterface

import android.content.Context
import android.widget.Button

import com.zendania.poscontractor.sdkbinding.models.OnlineResultData
import com.zendania.poscontractor.sdkbinding.models.TransData
import com.zendania.poscontractor.sdkbinding.tms.entities.KernelConfigs
import com.zendania.poscontractor.sdkbinding.tms.entities.cardscheme.CardScheme

import java.util.ArrayList

/**
 * Interface for managing payment card operations including EMV transactions,
 * magnetic stripe reading, contactless payments, and PIN pad management.
 */
interface ICardInterface {
    /**
     * Initializes a new payment transaction with the specified parameters.
     * This method must be called before any other transaction operations and configures
     * the payment gateway, kernel settings, and available card schemes(CPAT).
     * The interface needs to be re set in case we change the CPAT even if its same transaction
     *
     * Use PushUtils.TransData() can be used to get the basic transData
     * Use PushUtils.FormatPushTransData ()  can be used to get transData with CPAT
     *
     * Use PushUtils.PreProcessKernel to prepare kernel
     * Use [TmsEntity.getSelectedKernel] to prepare kernel configs
     * Use [TmsEntity.getParsedCardSchemes] to get card scheme
     * The interface replace any previous transaction settings and
     * must be called at the beginning of each new transaction flow to ensure
     * proper initialization of payment processing parameters.
     *
     * @param context Current screen context.
     * @param transData:
     * holds information about the transaction
     * @param kernelConfig:
     * holds kernel configuration
     * @param cardSchemes:
     * holds all the Card Scheme parameters
     *
     * @return [Boolean] true in case of success otherwise false
     * */
    fun initTransaction(context: Context, transData: TransData, kernelConfig: KernelConfigs, cardSchemes: ArrayList<CardScheme>): Boolean;

    /**
     * Starts searching for cards using the specified interfaces.
     * This method initiates card detection for MAG, EMV contact, and EMV contactless.
     *
     * @param isMag true to enable magnetic stripe search.
     * @param isIcc true to enable EMV contact search.
     * @param isRf true to enable EMV contactless search.
     * @param allowFallback true to allow fallback from EMV to magnetic stripe.
     * If fallback is supported the Transaction Channel should be set in the transData to M
     * When fallback occurs, the TERMINATED will be returned and the start search card must be called again with MAG insertion enabled.
     * Otherwise, the unsent channel result is TERMINATED, and the transaction terminates.
     * @param timeOut The maximum time in seconds to wait for card detection.
     * @param onFindEmvCardListener Callback for EMV transaction events.
     * @param onFindMagCardListener Callback for magnetic stripe transaction events.
     */
    fun startSearchCard(
        isMag: Boolean,
        isIcc: Boolean,
        isRf: Boolean,
        allowFallback: Boolean,
        timeOut: Int,
        onFindEmvCardListener: IEmvUiBinding,
        onFindMagCardListener: IMagStripeUiBinding
    );

    /**
     * Imports the result of an EMV Application Identifier (AID) selection.
     * This method is used when multiple AIDs are found on the card data and the user
     * needs to select which application to use for the transaction.
     *
     * @param aidIndex The index of the selected AID within [onRequestAidSelect](Array<String>)
     * Zero-based indexing: 0 selects the first AID, 1 selects the second, and so on.
     * The index corresponds to the position in the AID list passed to [onRequestAidSelect].
     * @param isSuccess Indicates whether the AID selection process was successful.
     * Set to false if the user declined to select an AID.
     */
    fun importAidSelectResult(aidIndex: Int, isSuccess : Boolean);

    /**
     * Sets a custom PIN pad layout for secure PIN entry.
     * Use [PinPadUtils.generateDefaultPinpadLayout]
     *
     * @param buttonList Buttons provided dump first or empty array in case using
     * [PinPadUtils.generateDefaultPinpadLayout]
     */
    fun importPinPadLayout(buttonList: ArrayList<Button>?);

    /**
     * Sets response for online authorization while maintaining a secure connection
     * to the card. This prevents card interface timeout during lengthy authorization
     * processes.
     *
     * Note: The card interface must be established before invoking this for
     * step-by-step online simulation.
     *
     * @param response In case of success add all retrieved data
     * from issuer side first in case of success or null in case of failure
     *
     * @param isSuccess true for approve false in case of decline
     */
    fun importOnlineResults(response: OnlineResultData?, isSuccess: Boolean);

    /**
     * Cancels the card search operation and terminates the current transaction.
     * The cancellation result will be returned through [onTransactionComplete]
     */
    fun cancelSearchCard();

    /**
     * Aborts the PIN entry process and cancels the current card transaction.
     * The cancellation result will be returned through [onTransactionComplete]
     */
    fun abortPinEntry();

    /**
     * Retrieves a single EMV TLV (Tag-Length-Value) by its tag.
     * Only [EmvTags] that have been pushed from the TMS are accessible.
     *
     * Use setTlv to import Emv Tags from TMS use ([PushUtils.IMPORT_TMS] )
     * To see what are possible tags get them from [KernelConfigs.getKernelConfig]()
     * under key tagsTlv also you may use [getTlvList]
     *
     * @param tag The EMV tag to retrieve (see [EmvTags], [AmountTags]).
     * @return The TLV value, or null if the tag is not present in the current card data.
     */
    fun getTlv(tag: Int): String?

    /**
     * Sets an EMV TLV (Tag-Length-Value) on the SDK.
     * Only [EmvTags] that have been pushed from the TMS can be modified.
     *
     * @param tag The EMV tag to set (see [EmvTags], [AmountTags]).
     * @param data The tag value as a byte array.
     * @return true if the tag was set successfully.
     */
    fun setTlv(tag: Int, data: ByteArray): Boolean

    /**
     * Sets a list of TLV (Tag-Length-Value) entries on the SDK.
     * The list must be in `Tag(2 Hex-bytes) Length(2 Hex-bytes) Value(Length Hex-bytes)` hex format.
     * Only tags already imported from the TMS can be modified.
     *
     * Note: Only [EmvTags] can be modified.
     *
     * @param tlvList The TLV data as a continuous hex-formatted byte array (no separators).
     * @return true if all tags were set successfully.
     */
    fun setTlvList(tlvList: ByteArray): Boolean

    /**
     * Retrieves multiple EMV TLV (Tag-Length-Value) entries from the SDK in a single call.
     *
     * @param tagList An array of EMV tags to retrieve (see [EmvTags], [AmountTags]).
     *             Pass an empty array to fetch all available TLVs. Which are the tags
     *             got from setTransDataTransactionParameter()
     * @return A string containing all requested TLV entries in hex format.
     *         Format per tag: `[Tag(2 Hex-bytes), Length(1 byte), Value(Length Hex-bytes)]`
     */
    fun getTlvList(tagList: IntArray?): String?

    /** Return true if IC card or Contactless card is present on reader or IC card inserted in user
     * reader waiting for user to insert it or Contactless card in range
     * */
    fun isCardInserted(): Boolean;

    /**
     * Requests PIN entry from the cardholder.
     * This method triggers the PIN pad interface for cardholder verification during EMV transactions.
     * The default PIN pad layout can be obtained using [PinPadUtils.generateDefaultPinpadLayout].
     *
     * @param pinTryCount Number of remaining PIN attempts before the card is blocked.
     * Import it from First callback called in your IEmvUiBinding  [IBaseCardUiBinding.onRequestUserPin] The -1 in case of bypass allowed
     * @param transData Transaction data object used to obtain transaction parameters.
     * @param allowBypass true to allow PIN bypass, false to require PIN entry.
     * @param pinPadBinding Callback interface for PIN entry events and results.
     */
    fun requestUserPin(
        pinTryCount: Int,
        transData: TransData,
        allowBypass: Boolean,
        pinPadBinding: IBaseCardUiBinding
    );

}
