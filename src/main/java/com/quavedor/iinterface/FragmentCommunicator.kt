package com.quavedor.iinterface

/**
 * DashBoardActivity hands the payment result, as JSON text, to the fragment that registered
 * through passVal.
 */
interface FragmentCommunicator {
    fun passData(dataobj: String?)
}
