package com.pribenix.apublic.teacher

import com.pribenix.server.BackendServer
import com.pribenix.base.resetPictureSelectorTimes
import com.pribenix.base.startSignedIn

/** Starts the stand-in and signs the seed's teacher 2001 in (App stores user type "1" at every start). */
fun startAsTeacher(): BackendServer {
    resetPictureSelectorTimes()
    return startSignedIn("2001")
}
