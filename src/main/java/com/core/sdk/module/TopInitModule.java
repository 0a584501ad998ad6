/*
 * Holds the startup configuration in one DataBean: channel and protocol settings, a service link,
 * buoy placement, paylist entries, box settings, a version prompt, a notice, and the popup ad
 * form. Fields have only getters except VersionBean.status; missing objects read null and missing
 * numbers 0.
 */
package com.core.sdk.module;

import java.util.List;

/**
 * Reply of /comm/init.
 */
public class TopInitModule {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String channelid;
        /**
         * Names mix snake_case and camelCase; each getter keeps its field's spelling.
         */
        private int client_show_protocol_every;
        private String customerServiceUrl;
        /**
         * A string, not a number or flag; its format is not checked here.
         */
        private String visitor_popup;
        private GameBean game;
        /**
         * Null when absent rather than an empty list.
         */
        private List<PaylistBean> paylist;
        private TopappconfigBean topappconfig;
        /**
         * getVersion() returns null when the reply has no version object; notice behaves the same.
         */
        private VersionBean version;
        private NoticeBean notice;

        public String getChannelid() {
            return channelid;
        }

        public int getClient_show_protocol_every() {
            return client_show_protocol_every;
        }

        public String getCustomerServiceUrl() {
            return customerServiceUrl;
        }

        public String getVisitor_popup() {
            return visitor_popup;
        }

        public GameBean getGame() {
            return game;
        }

        public List<PaylistBean> getPaylist() {
            return paylist;
        }

        public TopappconfigBean getTopappconfig() {
            return topappconfig;
        }

        public VersionBean getVersion() {
            return version;
        }

        public NoticeBean getNotice() {
            return notice;
        }

        public static class GameBean {
            /**
             * An x,y pair of ints next to buoyLocation as text; a missing coordinate object is
             * null, missing numbers 0.
             */
            private BuoyCoordinateBean buoyCoordinate;
            private String buoyLocation;

            public BuoyCoordinateBean getBuoyCoordinate() {
                return buoyCoordinate;
            }

            public String getBuoyLocation() {
                return buoyLocation;
            }

            public static class BuoyCoordinateBean {
                private int x;
                private int y;

                public int getX() {
                    return x;
                }

                public int getY() {
                    return y;
                }
            }
        }

        public static class PaylistBean {
            /**
             * Each entry carries only an int type.
             */
            private int type;

            public int getType() {
                return type;
            }
        }

        /**
         * TFun box settings; see SDKStatusManager.
         */
        public static class TopappconfigBean {
            /**
             * SDKStatusManager reads four of these five fields; getIsopenjump() has no caller
             * there.
             */
            private int isopenjump;
            private String downloadurl;
            private int authorizeshowstatus;
            private int downloadboxtype;
            private String boxapkname;

            public int getIsopenjump() {
                return isopenjump;
            }

            public String getDownloadurl() {
                return downloadurl;
            }

            public int getAuthorizeshowstatus() {
                return authorizeshowstatus;
            }

            public int getDownloadboxtype() {
                return downloadboxtype;
            }

            public String getBoxapkname() {
                return boxapkname;
            }
        }

        public static class VersionBean {
            private int status;
            private String title;
            private String content;
            private String url;

            public int getStatus() {
                return status;
            }

            /**
             * The only setter in this file, so a version status can be changed after the reply is
             * read.
             */
            public void setStatus(int status) {
                this.status = status;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getUrl() {
                return url;
            }
        }

        public static class NoticeBean {
            /**
             * These three names match PopupModule.DataBean's title, htmlUrl and canclose.
             */
            private String title;
            private String htmlUrl;
            /**
             * An int flag, not a boolean; missing reads 0.
             */
            private int canclose;

            public String getTitle() {
                return title;
            }

            public String getHtmlUrl() {
                return htmlUrl;
            }

            public int getCanclose() {
                return canclose;
            }
        }

        /**
         * Popup ad, parsed from PopupModule.DataBean.popWindowContent.
         */
        public static class PopWindowContent {
            /**
             * closeType is an int while type and data are strings.
             */
            private int closeType;
            private String data;
            private String type;
            /**
             * Uses JSWebviewModule.DataBean, so an ad's params carry the same fields as a page's
             * posted message data.
             */
            private JSWebviewModule.DataBean params;

            public int getCloseType() {
                return closeType;
            }

            public String getData() {
                return data;
            }

            public String getType() {
                return type;
            }

            public JSWebviewModule.DataBean getParams() {
                return params;
            }
        }
    }
}
