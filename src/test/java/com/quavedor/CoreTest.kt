/*
 * Checks what MainViewModel's LiveData emits when it is built through ViewModelFactory over an
 * ApiHelper and a real ApiService from RetrofitBuilder. Every call is observed with
 * observeForever, and the test waits for exactly two emissions: LOADING first, then SUCCESS or
 * ERROR. The final Resource carries the status, responsecode, data and message, and the tests
 * compare them with the stub server's answers. A service pointed at a closed local port shows the
 * code emitted when no connection is made.
 */
package com.quavedor

import com.quavedor.response.Resource
import com.quavedor.response.Status
import com.quavedor.retrofit.ApiHelper
import com.quavedor.retrofit.ApiService
import com.quavedor.retrofit.RetrofitBuilder
import com.quavedor.viewmodel.MainViewModel
import com.quavedor.viewmodelfactory.ViewModelFactory
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The network core as the app builds it: ViewModelFactory, MainRepository, ApiHelper and RetrofitBuilder. */
@RunWith(RobolectricTestRunner::class)
class CoreTest {
    /**
     * Reads Shop.host each time JUnit creates an instance, that is, before every test method.
     */
    init { Shop.host }

    /**
     * email defaults to a fresh user from Shop.newUser. The service is a parameter so that a
     * service with another base URL can stand in.
     */
    private fun login(service: ApiService, password: String, email: String = Shop.newUser()): List<Resource<Any>> {
        val seen = ArrayList<Resource<Any>>()
        ViewModelFactory(ApiHelper(service)).create(MainViewModel::class.java)
            .getLogin(hashMapOf("email" to email, "password" to password), "application/json")
            .observeForever { seen.add(it) }
        // Two emissions are expected: LOADING first, checked below, and then the answer at index 1
        // that callers read.
        Shop.waitUntil("an answer") { seen.size == 2 }
        assertEquals(Status.LOADING, seen[0].status)
        return seen
    }

    @Test
    fun aSuccessEmitsLoadingThenTheBodyText() {
        val answer = login(RetrofitBuilder.apiService, "secret1")[1]
        assertEquals(Status.SUCCESS, answer.status)
        assertEquals(200, answer.responsecode)
        assertEquals("Welcome, Ann", JSONObject(answer.data as String).getString("message"))
    }

    @Test
    fun aRefusalEmitsTheServersMessageAndCode() {
        val answer = login(RetrofitBuilder.apiService, "wrong-password")[1]
        assertEquals(Status.ERROR, answer.status)
        assertEquals(401, answer.responsecode)
        // The expected message is what the server answers directly for a wrong password, so the
        // test does not fix that text itself.
        assertEquals(Shop.call("POST", "login", "email" to Shop.newUser(), "password" to "x").getString("error"), answer.message)
    }

    @Test
    fun aRefusedMasterDataRequestEmitsTheServersMessageAndCode() {
        val seen = ArrayList<Resource<Any?>>()
        ViewModelFactory(ApiHelper(RetrofitBuilder.apiService)).create(MainViewModel::class.java)
            .getMasterData("ended").observeForever { seen.add(it) }
        Shop.waitUntil("an answer") { seen.size == 2 }
        assertEquals(Status.ERROR, seen[1].status)
        assertEquals(401, seen[1].responsecode)
        assertEquals("Your session has ended; log in again", seen[1].message)
    }

    @Test
    fun anUnreachableServerEmitsCodeOne() {
        // Touched before retrofitInstance is read, which the next line needs to be non-null.
        RetrofitBuilder.apiService
        // newBuilder keeps the instance's other settings but takes a new OkHttpClient and a base
        // URL on port 1 of the loopback address, where the connection is expected to fail.
        val nowhere = RetrofitBuilder.retrofitInstance!!.newBuilder().client(OkHttpClient())
            .baseUrl("http://127.0.0.1:1/api/").build().create(ApiService::class.java)
        val answer = login(nowhere, "secret1", "a@example.com")[1]
        assertEquals(Status.ERROR, answer.status)
        assertEquals(1, answer.responsecode)
    }
}
