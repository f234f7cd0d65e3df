/*
 * Registers the app's notification channels with NotificationManager. createChannels checks the
 * device SDK and the target SDK, then the two DeviceRomChecker checks, and then, for each of five
 * fixed ids, builds and registers a channel only when the manager reports none with that id. The
 * alarm channel has its own builder, which attaches a raw-resource sound; the other four share
 * createChannel, which sets no sound. Every channel uses default importance with vibration on. The
 * channelName and channelDescription fields feed only the alarm channel.
 */
package notifications

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import app.almanac.DeviceRomChecker

/**
 * 通知渠道管理工具
 *
 * 用于创建和管理应用的各种通知渠道
 *
 */
@SuppressLint("LogNotTimber")
object NotificationChannels {

    /**
     * 通知渠道名称
     */
    private var channelName: String = "提醒消息通知"

    /**
     * 通知渠道描述
     */
    private var channelDescription: String = "用于笔记、纪念日、快账、待办清单等功能的消息提醒"

    /**
     * 创建闹钟渠道信息
     */
    private fun createAlarmChannel(): NotificationChannel {
        // This id must match the string createChannels looks up; otherwise the existence check
        // never finds the channel and creation runs on every call.
        val channel = NotificationChannel(
            "alarm_msg_channel",
            channelName,
            NotificationManager.IMPORTANCE_DEFAULT
        )
        // setName repeats the name already given to the constructor; the description comes from
        // the object's field.
        channel.setName(channelName)
        channel.setDescription(channelDescription)
        channel.enableVibration(true)

        val audioAttributes =
            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
        // The sound is addressed by an android.resource URI into the raw folder. Because the
        // channel is built only when absent, sound and vibration are fixed by the first
        // registration.
        channel.setSound(Uri.parse("android.resource://com.melvoza.obvabex/raw/remind"), audioAttributes.build())
        return channel
    }

    /**
     * 创建通知渠道
     */
    private fun createChannel(channelId: String, channelName: String, channelDescription: String): NotificationChannel {
        // The parameters shadow the object's channelName and channelDescription fields, so each
        // caller's own text is used.
        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
        channel.setName(channelName)
        channel.setDescription(channelDescription)
        // 开启震动
        channel.enableVibration(true)

        val audioAttributes =
            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
        // No sound is set here, so these channels keep the platform's default notification sound.
        return channel
    }

    /**
     * 创建渠道
     */
    @JvmStatic
    fun createChannels(context: Context) {
        // 判断当前设备是否大于等于 api 26
        if (!shouldUseChannels(context)) {
            // 否则，不作任何事情
            return
        }
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // 在部分机型上不创建通知渠道
        if (DeviceRomChecker.isUnsupportedRom() || DeviceRomChecker.isRestrictedRom()) {
            // Returning here removes nothing; channels registered by earlier runs stay in place.
            return;
        }

        // 创建闹钟通知渠道
        if (notificationManager.getNotificationChannel("alarm_msg_channel") == null) {
            // 创建该通道
            val msgChannel: NotificationChannel =
                createAlarmChannel()
            // The lookup-then-create order means an existing channel is never rebuilt, so the
            // settings it was first registered with stay.
            notificationManager.createNotificationChannel(msgChannel)
        }
        // 创建续费会员消息通知渠道
        if (notificationManager.getNotificationChannel("Membership renewal_msg_channel 2") == null) {
            // 创建该通道
            val msgChannel: NotificationChannel =
                createChannel(
                    "Membership renewal_msg_channel 2",
                    "会员续费消息通知",
                    "用于会员续费提醒,付费升级成功等消息"
                )
            // The id string, including its trailing number, is both the lookup key and the new
            // channel's id; both occurrences must stay identical.
            notificationManager.createNotificationChannel(msgChannel)
        }

        // 创建快账消息通知渠道
        if (notificationManager.getNotificationChannel("Quick account budget_msg_channel 1") == null) {
            // 创建该通道
            val msgChannel: NotificationChannel =
                createChannel(
                    "Quick account budget_msg_channel 1",
                    "快账预算消息通知",
                    "用于快账预算超支/增收提醒，日常出入账提醒等消息"
                )
            // Each block is independent, so the presence of one channel does not affect the
            // creation of another.
            notificationManager.createNotificationChannel(msgChannel)
        }

        // 创建注册成功消息通知渠道
        if (notificationManager.getNotificationChannel("registered successfully_msg_channel 4") == null) {
            // 创建该通道
            val msgChannel: NotificationChannel =
                createChannel(
                    "registered successfully_msg_channel 4",
                    "注册成功消息通知",
                    "用于用户注册成功后的功能介绍等消息"
                )
            notificationManager.createNotificationChannel(msgChannel)
        }

        // 创建会员优惠消息通知渠道
        if (notificationManager.getNotificationChannel("Membership discounts_msg_channel 3") == null) {
            // 创建该通道
            val msgChannel: NotificationChannel =
                createChannel(
                    "Membership discounts_msg_channel 3",
                    "会员优惠消息通知",
                    "用于会员优惠"
                )
            // Nothing iterates a list of ids, so a further channel needs its own block with a
            // matching lookup id.
            notificationManager.createNotificationChannel(msgChannel)
        }
    }

    /**
     * 当前版本是否需要使用渠道
     */
    private fun shouldUseChannels(context: Context): Boolean {
        // 判断当前设备是否大于等于 api 26
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                // 并且应用的 target sdk 大于等于 api 26，才使用渠道
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O
    }


}
