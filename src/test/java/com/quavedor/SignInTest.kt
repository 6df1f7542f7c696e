package com.quavedor

import org.robolectric.RuntimeEnvironment
import com.quavedor.activity.DashBoardActivity
import com.quavedor.utils.MySharedPreferance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Test
    fun startWithStoredLoginLogsInAgainAndOpensTheDashboard() {
        val email = Shop.newUser()
        val prefs = MySharedPreferance(RuntimeEnvironment.getApplication())
        prefs.savePreferancce(prefs.email, email)
        prefs.savePreferancce(prefs.password, "secret1")
        val screen = StartTest.start()
        assertEquals(DashBoardActivity::class.java, screen.javaClass)
        assertTrue(prefs.getPreferancceString(prefs.access_token)!!.isNotEmpty())
        assertTrue(prefs.getPreferancceString(prefs.category)!!.contains("category_name"))
    }
}
