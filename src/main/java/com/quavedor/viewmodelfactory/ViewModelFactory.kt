/*
 * Supplies view models to ViewModelProvider, building only MainViewModel, each time with a new
 * MainRepository around the shared ApiHelper. Any other class throws IllegalArgumentException.
 */
package com.quavedor.viewmodelfactory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.quavedor.repository.MainRepository
import com.quavedor.retrofit.ApiHelper
import com.quavedor.viewmodel.MainViewModel

class ViewModelFactory(private val apiHelper: ApiHelper) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This check is what makes the unchecked cast below hold.
        if (modelClass.isAssignableFrom(MainViewModel::class.java)) {
            return MainViewModel(MainRepository(apiHelper)) as T
        }
        throw IllegalArgumentException("Unknown class name")
    }
}
