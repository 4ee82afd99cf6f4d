/*
 * Groups five ClientFieldSetting records for client fields; each is lateinit, so reading one
 * before assignment throws.
 */
package com.cysario.delta_sales_app.dto

import com.cysario.delta_sales_app.orm.ClientFieldSetting

class ClientFieldSettingDto {
    lateinit var businessType:ClientFieldSetting
    lateinit var partyType:ClientFieldSetting
    lateinit var country:ClientFieldSetting
    lateinit var state:ClientFieldSetting
    lateinit var city:ClientFieldSetting

}
