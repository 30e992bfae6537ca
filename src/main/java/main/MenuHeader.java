package main;

/**
 * Holds header sizes taken from menuFrameImage as a 3x3 grid of tiles.
 */
public final class MenuHeader
{
	private int totalWidth;
	private int tileCount;
	private int textHeight;
	private int tileWidth;
	private int tileHeight;
	private int rowHeight;
	private String title;

	/**
	 * A null title becomes "". Worked example: frame image width 30 gives tileWidth 10, tileCount
	 * 128/10+1 = 13, and totalWidth 130, so the tiles always cover the 128 pixel width.
	 */
	public MenuHeader(String title)
	{
		// Khởi tạo biến lưu tiêu đề menu với giá trị null
		this.title = null;

		// Khởi tạo các biến kích thước về 0
		totalWidth = 0;
		tileCount = 0;
		tileWidth = 0;
		tileHeight = 0;
		rowHeight = 0;

		// Gán tiêu đề menu từ tham số truyền vào
		this.title = title;

		// Nếu tiêu đề menu là null thì thay bằng chuỗi rỗng để tránh lỗi
		if (this.title == null)
			this.title = "";

		// Lấy chiều rộng của mỗi ô con trong ảnh khung menu (chia ảnh làm 3 cột)
		tileWidth = MainCanvas.menuFrameImage.getWidth() / 3;

		// Lấy chiều cao của mỗi ô con trong ảnh khung menu (chia ảnh làm 3 hàng)
		tileHeight = MainCanvas.menuFrameImage.getHeight() / 3;

		// Tính số lượng ô con cần vẽ chiều ngang để bao phủ khung menu
		tileCount = 128 / tileWidth + 1;

		// Tính tổng chiều rộng khung menu bằng cách nhân số ô con với chiều rộng mỗi ô
		totalWidth = tileCount * tileWidth;

		// Bằng 3 lần chiều cao dòng chữ
		textHeight = MainCanvas.font.lineHeight() * 3;

		// Gán chiều cao của dòng menu bằng chiều cao của ô con trong ảnh khung
		rowHeight = tileHeight;
	}
}
