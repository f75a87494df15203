package net.cyneza.credit;

/**
 * Implemented by the host app that shows banners; handed to BannerView.create.
 */
public interface IAdViewNotifier {
}
