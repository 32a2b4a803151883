/*
 * Builds each screen's view model around a repository that uses the single ApiHelper given to this
 * factory. ViewModelProvider calls create with the class it wants. The when tests each known view
 * model in turn and returns the first match, cast to T.
 */
package com.pribenix.apublic.api

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.pribenix.apublic.address.AddressRepository
import com.pribenix.apublic.address.AddressViewModel
import com.pribenix.apublic.api.update.UpdateRepository
import com.pribenix.apublic.api.update.UpdateViewModel
import com.pribenix.apublic.message.MessageRepository
import com.pribenix.apublic.message.MessageViewModel
import com.pribenix.apublic.mine.AppMeRepository
import com.pribenix.apublic.mine.AppMeViewModel
import com.pribenix.apublic.order.MyOrderRepository
import com.pribenix.apublic.order.MyOrderViewModel
import com.pribenix.apublic.recommend.RecommendRepository
import com.pribenix.apublic.recommend.RecommendViewModel
import com.pribenix.apublic.setting.SettingRepository
import com.pribenix.apublic.setting.SettingViewModel
import com.pribenix.apublic.study.StudyDetailRepository
import com.pribenix.apublic.study.StudyDetailViewModel
import com.pribenix.apublic.study.StudyRepository
import com.pribenix.apublic.study.StudyViewModel

class ViewModelFactory(private val helper: ApiHelper ) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return when {
            // isAssignableFrom is true when the listed class is modelClass or a subtype of it, so
            // a request for a shared supertype is answered by the first matching branch. Each call
            // builds a fresh repository, so view models share only the helper and not repository
            // state.
            modelClass.isAssignableFrom(MessageViewModel::class.java) -> MessageViewModel(MessageRepository(helper)) as T
            modelClass.isAssignableFrom(RecommendViewModel::class.java) -> RecommendViewModel(RecommendRepository(helper)) as T
            modelClass.isAssignableFrom(MyOrderViewModel::class.java) -> MyOrderViewModel(MyOrderRepository(helper)) as T
            modelClass.isAssignableFrom(SettingViewModel::class.java) -> SettingViewModel(SettingRepository(helper)) as T
            modelClass.isAssignableFrom(StudyViewModel::class.java) -> StudyViewModel(StudyRepository(helper)) as T
            modelClass.isAssignableFrom(StudyDetailViewModel::class.java) -> StudyDetailViewModel(StudyDetailRepository(helper)) as T
            modelClass.isAssignableFrom(UpdateViewModel::class.java) -> UpdateViewModel(UpdateRepository(helper)) as T
            modelClass.isAssignableFrom(AppMeViewModel::class.java) -> AppMeViewModel(AppMeRepository(helper)) as T
            // Any class not listed falls through to the exception, so a new view model needs its
            // own branch here before it can be requested.
            modelClass.isAssignableFrom(AddressViewModel::class.java) -> AddressViewModel(AddressRepository(helper)) as T
            else -> throw IllegalArgumentException("Unknown class name")
        }
    }
}
