package com.solvotro.common.agreement

/**
 * 处理 pig：沿用默认协议与地址
 */
class TertiaryAgreementStrategy : AgreementStrategy()
