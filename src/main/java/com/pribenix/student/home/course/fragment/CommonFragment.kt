/*
 * Base for the course-detail pages. onCreateView inflates the subclass's layout without attaching
 * it, and onViewCreated then calls init, so init can already find that layout's views.
 */
package com.pribenix.student.home.course.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A course-detail page: shows [layoutId] and runs [init] once its view exists.
 */
abstract class CommonFragment : Fragment() {

    abstract fun layoutId(): Int

    abstract fun init()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }
}
