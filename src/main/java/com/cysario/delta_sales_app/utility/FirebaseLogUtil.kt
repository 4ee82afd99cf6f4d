/*
 * Writes tagged log messages to Firebase Realtime Database under
 * Log/com_<company>/emp_<employee>/<tag> <timestamp>, each as a new pushed child. The shared
 * instance is created lazily on the first getInstance call and reads the company and employee ids
 * from preferences once, defaulting to demo. Later preference changes are not seen unless a caller
 * assigns the ids directly.
 */
package com.cysario.delta_sales_app.utility

import com.cysario.delta_sales_app.delta_sales_app.MyApp
import com.google.firebase.database.FirebaseDatabase

import java.text.SimpleDateFormat
import java.util.Date

class FirebaseLogUtil {
    private val dateAndTimeFormat: SimpleDateFormat
    private val db: FirebaseDatabase
    var todayDateStr: String
    var employeeId: String
    var companyId: String

    fun getDateAndTimeFormat(): SimpleDateFormat {
        return dateAndTimeFormat
    }

    /**
     * Timestamps have one-second precision, so logs with the same tag in the same second share one
     * node and are kept apart only by their push keys.
     */
    fun logToDatabase(tag: String, msg: String) {
        db.getReference()
            .child("Log")
            .child("com_" + companyId)
            .child("emp_" + employeeId)
            .child(tag + " " + dateAndTimeFormat.format(Date()))
            .push()
            .setValue(msg)
    }

    companion object {
        private var firebaseLogingUtil: FirebaseLogUtil? = null
        fun getInstance(): FirebaseLogUtil {
            if (firebaseLogingUtil == null) firebaseLogingUtil = FirebaseLogUtil()
            return firebaseLogingUtil!!
        }
    }

    init {
        dateAndTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        db = FirebaseDatabase.getInstance()
        companyId = MFunction.getMyPrefVal(
            "company_id",
            "demo",
            MyApp.getContext()
        )
        employeeId = MFunction.getMyPrefVal(
            "employee_id",
            "demo",
            MyApp.getContext()
        )
        todayDateStr = SimpleDateFormat("yyyy-MM-dd").format(Date())
    }
}
