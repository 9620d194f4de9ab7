package de.fenvonia.flinkster.damage.damagereport.app

import com.hannesdorfmann.mosby.mvp.MvpView

/**
 * The phone report screen: it only shows the hotline, so the presenter calls nothing on it.
 */
interface DamageReportPhoneView : MvpView
