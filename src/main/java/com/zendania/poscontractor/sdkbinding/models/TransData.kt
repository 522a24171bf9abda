package com.zendania.poscontractor.sdkbinding.models

/**
 * 交易数据数据类
 */
data class TransData(
    var amount: String? = null, // 金额
    var amountOther: String? = null, // 其他金额
    var tipAmount: String? = null, // 小费金额
    var transNo: Long = 0, // 流水号
    var transType: Byte = 0, // 交易类型
    @JvmField var merchID: String? = null, // 商户ID
    var transState: String? = null, // 交易状态
    var track1: String? = null, // 磁道1
    @JvmField var track2: String? = null, // 磁道2
    var track3: String? = null, // 磁道3
    var datetime: String? = null, // 交易日期时间
    var time: String? = null, // 交易时间
    var date: String? = null, // 交易日期
    @JvmField var termID: String? = null, // 终端ID
    @JvmField var pan: String? = null, // 卡号
    @JvmField var expDate: String? = null, // 有效期
    @JvmField var cardSerialNo: String? = null, // 卡序列号
    @JvmField var enterMode: EntryMode? = null, // 录入模式
    var isHasPin: Boolean = false, // 是否有密码
    @JvmField var sendIccData: String? = null, // 发送的IC卡数据
    var isserCode: String? = null, // 发卡行代码
    var random: String? = null, // 随机数
    var issuerResp: String? = null, // 发卡行响应数据
    @JvmField var responseCode: String? = null, // 应答码
    @JvmField var refNo: String? = null, // 参考号
    @JvmField var authCode: String? = null, // 授权码
    @JvmField var tc: String? = null, // TC值
    @JvmField var tvr: String? = null, // TVR值
    @JvmField var aid: String? = null, // AID
    var emvAppLabel: String? = null, // EMV应用标签
    @JvmField var emvAppName: String? = null, // EMV应用名称
    @JvmField var tsi: String? = null, // TSI值
    @JvmField var atc: String? = null, // ATC值
    var pinKsn: String? = null, // PIN密钥序列号
    var dataKsn: String? = null, // 数据密钥序列号
    @JvmField var field52: String? = null, // 域52
    @JvmField var field22: String? = null, // 域22
    @JvmField var cardHolderName: String? = null, // 持卡人姓名
    @JvmField var pinblock: String? = null, // PIN块
    @JvmField var kernelType: Int = 0, // 内核类型
    @JvmField var recvIccData: String? = null, // 接收的IC卡数据
    @JvmField var isFallback: Boolean = false // 是否降级交易
)
