/*
 * Hosts an OrganTeacherFragment for one office. launch stores the office id in the intent, and
 * init reads it back to build the fragment, so the activity needs that extra to start.
 */
package com.pribenix.apublic.organ

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.pribenix.apublic.R
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.utils.UserCache

class OrganTeacherActivity : BaseActivity(R.layout.activity_organ_teacher) {

    companion object {
        fun launch(context: Context, officeId: String) {
            val intent = Intent(context, OrganTeacherActivity::class.java)
            // The extra always carries the passed office id under the key "id".
            intent.putExtra("id", officeId)
            context.startActivity(intent)
        }
    }

    override fun init() {
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        // getStringExtra returns null when the "id" extra is absent, and the !! then throws.
        // Starting through launch avoids this.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment, OrganTeacherFragment.newInstance(intent.getStringExtra("id")!!))
            .commit()


    }
}
