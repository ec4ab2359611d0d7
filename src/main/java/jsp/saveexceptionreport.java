package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFReport;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;
import org.jCharts.axisChart.AxisChart;
import org.jCharts.chartData.AxisChartDataSet;
import org.jCharts.chartData.DataSeries;
import org.jCharts.chartData.PieChartDataSet;
import org.jCharts.encoders.JPEGEncoder13;
import org.jCharts.nonAxisChart.PieChart2D;
import org.jCharts.properties.AxisProperties;
import org.jCharts.properties.BarChartProperties;
import org.jCharts.properties.ChartProperties;
import org.jCharts.properties.ClusteredBarChartProperties;
import org.jCharts.properties.LegendAreaProperties;
import org.jCharts.properties.LegendProperties;
import org.jCharts.properties.LineChartProperties;
import org.jCharts.properties.PieChart2DProperties;
import org.jCharts.properties.PointChartProperties;
import org.jCharts.test.TestDataGenerator;
import org.jCharts.types.ChartType;

public class saveexceptionreport extends HttpJspBase {

public saveexceptionreport( ) {
}
private static boolean _jspx_inited = false;
public final void _jspx_init() throws JspException {
}

	/**
	* Description: This method is used to draw the Pie Chart for the 
	*			   report.
	*
	* @param String strImagePath	    - name of the image file
	* @param String strTitle			- Heading of the Pie chart
	* @param String[] strLabels		    - labels to be displayed
	* @param double[] data			    - percentage values
	* @param PieChart2DProperties      
	*								    - piechart property to be set
	* @param ChartProperties
	*								    - charrt property object
	* @param LegendProperties
	* @param int nWidth				    - width of the image
	* @param int nHeight			    - height of the image
	*
	* @return void
	*/
	public void drawPieChart(String strImagePath, String strTitle, String[] strLabels,
				double[] data,
				PieChart2DProperties pieChart2DProperties,
				ChartProperties chartProperties,
				LegendProperties legendProperties,
				int nWidth, int nHeight)
	{
		if (pieChart2DProperties == null)
			pieChart2DProperties = new PieChart2DProperties();
		if (chartProperties == null)
			chartProperties = new ChartProperties();
		// Default legends are laid out in two columns.
		if (legendProperties == null) {
			legendProperties = new LegendProperties();
			((LegendAreaProperties) legendProperties).setNumColumns(2);
			((LegendAreaProperties) legendProperties).setPlacement(1);
		}

		try {
			//An array of paint objects is created to store a sequence of colors that
			//are to be randomly picked for the Piechart.
			Paint[] paints = TestDataGenerator.getRandomPaints(strLabels.length);

			//a PieChartDataSet is paasesd the data, labels and the title.
			PieChartDataSet pieChartDataSet =
				new PieChartDataSet(strTitle, data, strLabels, paints, pieChart2DProperties);

			//height of the image is determinated depending on the number of labels
			nHeight = getPieChartHeight(strLabels.length);

			//pieChart2D object is created wich in turn is passed to the JPEGEncoder
			//which is a helper class for the encoding of the JPEG image.The encode()
			//method encodes the JPEG pisture and writes to an image file.
			PieChart2D pieChart2D = new PieChart2D(pieChartDataSet, legendProperties, chartProperties,
				nWidth, nHeight);
			// Failures of any kind end in the handlers below without being reported. The caller
			// cannot tell whether the file was written, and the stream is closed only on success.
			FileOutputStream fos = new FileOutputStream(strImagePath);
			JPEGEncoder13.encode(pieChart2D, 1.0f, fos);
			fos.close();
		}
		catch(Exception ex) {

		} catch(Throwable t) {

		}
	}

	/**
	* Description: This method is used to determine the height of the 
	*			   Pie Chart image.
	*
	* @param int nLength			    - number of values to be 
	*									  displayed
	*
	* @return int						- height of the image
	*/
	public int getPieChartHeight(int nLength)
	{
		int nHeight = 0;		
		if (nLength > 20) {
			// More than 20 labels scale the height at 23 pixels per pair of labels. For example,
			// 40 labels give 20 * 23 = 460.
			nHeight = (nLength/2) * 23;
		}
		else {
			nHeight = 300;
		}
		return nHeight;
	}
	
	/**
	* Description: This method is used to draw the Line Chart for the 
	*			   report.
	*
	* @param String strImagePath	    - name of the image file
	* @param String strTitle			- Heading of the chart
	* @param String xAxisTitle		    - title of the x-axis
	* @param String yAxisTitle		    - title of the y-axis
	* @param String[] xAxisLabels       - labels to be displayed
	* @param double[][] data			- array of data to be displayed
	* @param LineChartProperties lineChartProperties					
	* @param ChartProperties chartProperties			
	* @param AxisProperties axisProperties
	* @param LegendProperties legendProperties
	* @param int nWidth				    - width of the image
	* @param int nHeight			    - height of the image
	* @param String strChartFlag	    - type of chart to be displayed
	* @param ResourceBundle		        - resource bundle variable			
	*
	* @return void
	*/
	public void drawLineChart(String strImagePath, String strTitle,
		String xAxisTitle, String yAxisTitle,
		String[] xAxisLabels,
		double[][] data,
		LineChartProperties lineChartProperties,
		ChartProperties chartProperties,
		AxisProperties axisProperties,
		LegendProperties legendProperties,
		int nWidth, int nHeight, String strChartFlag,
		ResourceBundle genRSB)
	{
		float fWidthPercentage = 0.2f;
		if (lineChartProperties == null) {
			Stroke[] strokes = { LineChartProperties.DEFAULT_LINE_STROKE,
			LineChartProperties.DEFAULT_LINE_STROKE,
			LineChartProperties.DEFAULT_LINE_STROKE };

			Shape[] shapes = { PointChartProperties.SHAPE_CIRCLE,
			PointChartProperties.SHAPE_CIRCLE,
			PointChartProperties.SHAPE_CIRCLE };
			lineChartProperties = new LineChartProperties(strokes, shapes);
			if (data[0].length < 5) {
				fWidthPercentage /= ( 2 - data[0].length/2);
			}
		}
		if (chartProperties == null) {
			chartProperties = new ChartProperties();
		}
		if (axisProperties == null) {
			axisProperties = new AxisProperties();
			axisProperties.setScaleFont(new
			Font(genRSB.getString("FONT_GEORGIA_NEGRETA_CURSIVA"),Font.PLAIN, 10));
			axisProperties.setAxisTitleFont(new Font(genRSB.getString("FONT_ARIAL_NARROW"),
			Font.PLAIN, 14));
		}
		if (legendProperties == null) {
			legendProperties = new LegendProperties();
		}
		AxisChart axisChart = null;
		try {
			//a DataSeries is pasesd the data, labels and tiles.
			DataSeries dataSeries = new DataSeries( xAxisLabels , xAxisTitle, yAxisTitle, strTitle);
			String[] legendLabels = { genRSB.getString("WORKITEMS") };
			
			// A width of -1 asks for an automatic width: 500 pixels for up to five points,
			// otherwise a width measured from the labels.
			if (nWidth == -1) {
				if (data[0].length <= 5) {
					nWidth = 500;
				}
				else {
					nWidth = computeImageWidth(xAxisLabels, data[0], axisProperties, strChartFlag);
				}
			}
			Paint[] paints = new Paint[data.length];

			// The random paints replace the array allocated on the line above, one per data row.
			paints = TestDataGenerator.getRandomPaints(data.length);
			dataSeries.addIAxisChartDataSet(new AxisChartDataSet(data, legendLabels,
				paints, ChartType.LINE, lineChartProperties));

			//for proper rendering of the labels
			axisProperties.setPaddingBetweenXAxisLabels(90);
			
			//a Axis chart object is passed and sent to the JPEGEncoder which is then
			//used for writing the image and closing the stream.
			axisChart = new AxisChart(dataSeries, chartProperties, axisProperties,
			legendProperties, nWidth, nHeight);
			FileOutputStream fos = new FileOutputStream(strImagePath);
			JPEGEncoder13.encode(axisChart, 1.0f, fos);
			fos.close();
		}
		catch(Exception e) {
			e.printStackTrace();
		} catch(Throwable ex) {
		}
	}

	/**
	* Description: This method is used to draw the BAR Chart for the 
	*			   report.
	*
	* @param String strImagePath	    - name of the image file
	* @param String strTitle			- Heading of the chart
	* @param String xAxisTitle		    - title of the x-axis
	* @param String yAxisTitle		    - title of the y-axis
	* @param String[] xAxisLabels       - labels to be displayed
	* @param double[][] data			- array of data to be displayed
	* @param BarChartProperties barChartProperties					
	* @param ChartProperties chartProperties			
	* @param AxisProperties axisProperties
	* @param LegendProperties legendProperties
	* @param int nWidth				    - width of the image
	* @param int nHeight			    - height of the image
	* @param String strChartFlag	    - type of chart to be displayed
	*
	* @return void
	*/
	public void drawBarChart(String strImagePath, String strTitle,
				String xAxisTitle, String yAxisTitle,
				String[] xAxisLabels,
				double[][] data,
				BarChartProperties barChartProperties, ChartProperties chartProperties,
				AxisProperties axisProperties, LegendProperties legendProperties,
				int nWidth, int nHeight, String strChartFlag)
	{
		String[] legendLabels = null;

		float fWidthPercentage = 0.2f;

		if (barChartProperties == null) {
			barChartProperties = new BarChartProperties();
			if (data[0].length < 4) {
				// The length is divided as an integer. For 0 or 1 values the width becomes 0.2 / 2
				// = 0.1; for 2 or 3 values it stays 0.2 / 1 = 0.2.
				fWidthPercentage /= ( 2 - data[0].length/2);
			}
			barChartProperties.setWidthPercentage(fWidthPercentage);
		}
		if (chartProperties == null) {
			chartProperties = new ChartProperties();
		}

		//if no axis properties is passed we create an object whereby we get
		//the largest data element in the array in order to set the increment
		//of the y-axis.
		if (axisProperties == null) {
			double dLargestData = getLargestData(data[0]);
			// The custom scale is built only when the image height in pixels exceeds the largest
			// value. Otherwise the default AxisProperties is used.
			double dRatio = nHeight /dLargestData;
			if (dRatio > 1) {
				try {
					// The cast applies before the division, so the step is an integer. Steps of 10
					// or more are rounded down to tens and raised by 10; smaller ones are raised
					// by 1. For 237: 47, then 40 + 10 = 50. For 30: 6 + 1 = 7. If all values are 0
					// the ratio is infinite and the step becomes 1.
					int nIncrement = (int) dLargestData/5;
					if (nIncrement >= 10) {
						nIncrement = (nIncrement/10) * 10;
						nIncrement += 10;
					}					
					else {
						nIncrement += 1;
					}
					axisProperties = new AxisProperties(0,nIncrement);
					axisProperties.setYAxisRoundValuesToNearest(1);
				}
				catch(Exception ex) {

				}

			}
			else {
				axisProperties = new AxisProperties();
			}
		}
		if (legendProperties == null) {
			legendProperties = null;
		}

		AxisChart axisChart = null;
		try 
		{

			//a DataSeries is pasesd the data, labels and tiles.
			DataSeries dataSeries = new DataSeries( xAxisLabels , xAxisTitle, yAxisTitle, strTitle);
			if (nWidth == -1) {
				if (data[0].length <= 5) {
					nWidth = 500;
				}
				else {
					nWidth = computeImageWidth(xAxisLabels, data[0], axisProperties, strChartFlag);
				}
			}
			Paint[] paints = new Paint[1];

			paints = TestDataGenerator.getRandomPaints(1);
			// The gradient has the same colour at both ends, so bars get a solid fill. It replaces
			// the random paint made just above.
			paints[0] = new GradientPaint(0f, 0f, new Color(37, 156,113), 
						nWidth, nHeight, new Color(37, 156,113));		
			dataSeries.addIAxisChartDataSet(new AxisChartDataSet(
				data ,legendLabels, paints, ChartType.BAR, barChartProperties));
			
			
			//a Axis chart object is passed and sent to the JPEGEncoder which is then
			//used for writing the image and closing the stream.
			axisChart = new AxisChart( dataSeries , chartProperties , axisProperties , 
				legendProperties , nWidth , nHeight );  
			FileOutputStream fos = new FileOutputStream(strImagePath);
			JPEGEncoder13.encode(axisChart, 1.0f, fos);
			fos.close();
		}
		catch(Exception e) {

			e.printStackTrace();
		}
		catch(Throwable ex) {

		}
	}
	
	/**
	* Description: This method is used to draw the Clustered Bar Chart for the 
	*			   report.
	*
	* @param String strImagePath	    - name of the image file
	* @param String strTitle			- Heading of the chart
	* @param String xAxisTitle		    - title of the x-axis
	* @param String yAxisTitle		    - title of the y-axis
	* @param String[] xAxisLabels       - labels to be displayed
	* @param String[] strLegendLabels   - legend labels to be displayed
	* @param double[][] data			- array of data to be displayed
	* @param ClusteredBarChartProperties 
	*						clusteredBarChartProperties
	* @param ChartProperties chartProperties			
	* @param AxisProperties axisProperties
	* @param LegendProperties legendProperties
	* @param int nWidth				    - width of the image
	* @param int nHeight			    - height of the image
	* @param String strChartFlag	    - type of chart to be displayed
	*
	* @return void
	*/
	public void drawClusteredBarChart(String strImagePath, String strTitle,
				String xAxisTitle, String yAxisTitle,
				String[] xAxisLabels,
				String[] strLegendLabels,
				double[][] data,
				ClusteredBarChartProperties clusteredBarChartProperties, 
				ChartProperties chartProperties,
				AxisProperties axisProperties, LegendProperties legendProperties,
				int nWidth, int nHeight, String strChartFlag)
	{
		float fWidthPercentage = 0.3f;

		if (clusteredBarChartProperties == null) {
			clusteredBarChartProperties = new ClusteredBarChartProperties();
			clusteredBarChartProperties.setWidthPercentage(fWidthPercentage);
		}
		if (chartProperties == null) {
			chartProperties = new ChartProperties();
		}
		if (axisProperties == null) {
			double dLargestData = getLargestDataDouble(data);
			double dRatio = nHeight /dLargestData;
			if (dRatio > 1) {
				try {
					// Unlike the plain bar chart, the step is always rounded down to tens plus 10.
					// For 237: 47, then 50. For 30: 6, then 0 + 10 = 10.
					int nIncrement = (int) dLargestData/5;
					nIncrement = (nIncrement/10) * 10;
					nIncrement += 10;
					axisProperties = new AxisProperties(0,nIncrement);
					axisProperties.setYAxisRoundValuesToNearest(1);
				}
				catch(Exception ex) {

				}

			}
			else {
				axisProperties = new AxisProperties();
			}
		}
		if (legendProperties == null) {
			legendProperties = new LegendProperties();
		}

		AxisChart axisChart = null;
		try 
		{

			//a DataSeries is pasesd the data, labels and tiles.
			DataSeries dataSeries = new DataSeries( xAxisLabels , xAxisTitle, yAxisTitle, strTitle);
			if (nWidth == -1) {
				if (data[0].length <= 5) {
					nWidth = 500;
				}
				else {
					nWidth = computeImageWidth(xAxisLabels, data[0], axisProperties, strChartFlag);
				}
			}
			Paint[] paints = new Paint[strLegendLabels.length];

			// Only the first three series get fixed colours. Entries from the fourth on stay null
			// in the paints array.
			if (strLegendLabels.length >= 1)
				paints[0] = new GradientPaint(0f, 0f, new Color(202, 61,187), 
							nWidth, nHeight, new Color(202, 61,187));
			if (strLegendLabels.length >= 2)
				paints[1] = new GradientPaint(0f, 0f, new Color(184, 167,235), 
							nWidth, nHeight, new Color(184, 167,235));
			if (strLegendLabels.length >= 3)
				paints[2] = new GradientPaint(0f, 0f, new Color(63, 70,158), 
							nWidth, nHeight, new Color(63, 70,158));

			dataSeries.addIAxisChartDataSet(new AxisChartDataSet(
				data ,strLegendLabels, paints, ChartType.BAR_CLUSTERED, clusteredBarChartProperties));

			//a Axis chart object is passed and sent to the JPEGEncoder which is then
			//used for writing the image and closing the stream.
			axisChart = new AxisChart( dataSeries , chartProperties , axisProperties , 
				legendProperties , nWidth , nHeight );  
			FileOutputStream fos = new FileOutputStream(strImagePath);
			JPEGEncoder13.encode(axisChart, 1.0f, fos);
			fos.close();
		}
		catch(Exception e) {

			e.printStackTrace();
		}
		catch(Throwable ex) {

		}
	}

		
	/**
	* Description: This method is used to display Names whose length
	*			   exceeds the given length in the specified format
	*
	* @param String strName	    - name to be truncated
	* @param int nSize	    - size beyond which name has to be truncated
	*
	* @return String		- truncated name
	*/
	public String getShortName(String strName, int nSize)
	{
		String strShortName = null;
		// The result is at most nSize characters plus "...". For example, a 10-character name with
		// nSize 4 yields 4 + 3 = 7 characters. A null name throws.
		if (strName.length() > nSize) {
			strShortName = new StringBuffer().append(strName.substring(0,nSize)).append("...").toString();
		}
		else {
			strShortName = strName;
		}
		return strShortName;
	}

	/**
	* Description: This method is used to determine the Name among which 
	*			   the name having the longest length.
	*
	* @param String[] strLabels	    
	*
	* @return String				 - name having the longest length
	*/
	public String getLongestName(String[] strLabels)
	{
		// The first label of the greatest length wins ties. An empty array returns an empty
		// string.
		String strLongestLabel = "";
		for (int i = 0; i < strLabels.length; ++i) {
			if (strLabels[i].length() > strLongestLabel.length()) {
				strLongestLabel = strLabels[i];
			}
		}
		return strLongestLabel;
	}

	/**
	* Description: This method is used to determine which value is the
	*			   largest among the data set
	*
	* @param double[] data	    
	*
	* @return double			 - largest value
	*/
	public double getLargestData(double[] data)
	{
		// Starting from 0 means an empty or all-negative array returns 0.
		double dLargestData = 0;
		for (int i = 0; i < data.length; ++i) {
			if (data[i] > dLargestData) {
				dLargestData = data[i];
			}
		}
		return dLargestData;
	}

	/**
	* Description: This method is used to determine which value is the
	*			   largest among the data set for 2-D
	*
	* @param double[][] data	    
	*
	* @return double			 - largest value
	*/
	public double getLargestDataDouble(double[][] data)
	{
		double dLargestData = 0;
		for (int i = 0; i < data.length; ++i) {
			// Every row is walked with the length of row 0, so all rows must be at least that
			// long.
			for (int j = 0; j < data[0].length; ++j) {
				if (data[i][j] > dLargestData) {
					dLargestData = data[i][j];
				}
			}
		}
		return dLargestData;
	}

	/**
	* Description: This method is used to determine which value is the
	*			   smallest among the data set for 1-D
	*
	* @param double[] data	    
	*
	* @return double			 - smallest non-zero value
	*/
	public double getSmallestData(double[] data)
	{
		// The scan is seeded from the first element, so an empty array throws. A zero first
		// element is replaced only by a negative value.
		double dSmallestData = 0;
		dSmallestData = data[0];
		for (int i = 0; i < data.length; ++i) {
			if ((data[i] < dSmallestData) && data[i] != 0) {
				dSmallestData = data[i];
			}
		}
		return dSmallestData;
	}

	/**
	* Description: This method is used to determine the width of the
	*			   image depending upon the labels and data values
	*
	* @param String[] strXAxisLabels					
	* @param double[] data	    
	* @param AxisProperties axisProperties
	* @param String strChartFlag
	*
	* @return int				- image width
	*/
	public int computeImageWidth(String[] strXAxisLabels, double[] data,
						AxisProperties axisProperties,
						String strChartFlag)
	{
		// The 100x100 image is only a source for a FontRenderContext, used to measure text.
		BufferedImage bufferedImage = new BufferedImage(100,100,BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics2D = bufferedImage.createGraphics();
		FontRenderContext fontRenderContext = graphics2D.getFontRenderContext();
		String strLongestName = getLongestName(strXAxisLabels);
		// Day labels are measured with five trailing spaces. Other labels are measured in upper
		// case to allow for the widest glyphs.
		if (strChartFlag != null && strChartFlag.equals("D")) {
			strLongestName = new StringBuffer().append(strLongestName).append("     ").toString();
		}
		else {
			strLongestName = strLongestName.toUpperCase();
		}
 
		TextLayout labelTextLayout = new TextLayout(strLongestName,
						axisProperties.getScaleFont(),
						fontRenderContext);
		float labelWidth = labelTextLayout.getAdvance();

		// The width is the longest label's advance times the label count, plus 1, rounded. Twice
		// the advance of the largest value's text is then added. For example, an advance of 40
		// with 12 labels gives 481; a value advance of 30 makes it 541. A null scale font in
		// axisProperties makes TextLayout throw.
		int nTotalLabelWidth = Math.round(labelWidth * strXAxisLabels.length + 1);
	
		double dLargestData = getLargestData(data);
		labelTextLayout = new TextLayout(new StringBuffer().append(dLargestData).append("").toString(),
						axisProperties.getScaleFont(),
						fontRenderContext);
		labelWidth = labelTextLayout.getAdvance();
		nTotalLabelWidth = (int) (nTotalLabelWidth + labelWidth *2); 
		return nTotalLabelWidth;
	}

	/**
	 * This always returns 0.
	 */
	public int computeImageHeight()
	{
		return 0;
	}
	/**
	* Description: This method is used to add week to current day to 
	*			   calculate last date which tells beginning of the next week
	*
	* @param String strDate	    - previous week last date
	* @param String dbType	    - database type
	*
	* @return String			- last date of the next week
	*/
	public static String addWeekToCalendar(String strDate, String dbType)
	{
		GregorianCalendar calendar = WFUtility.getDateObject(strDate);
		int dayOfWeek = calendar.get(GregorianCalendar.DAY_OF_WEEK);
		if (dbType.equalsIgnoreCase("Oracle")) {
			// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. The Oracle branch moves to the
			// following Sunday; for Wednesday (4) it adds 8 - 4 = 4. The other branch moves to the
			// Saturday of the same week; Wednesday adds 3, and Saturday adds 0. This matches
			// weekDate, where Oracle weeks start on Monday and others on Sunday.
			calendar.add(GregorianCalendar.DATE, 7 - dayOfWeek + 1);
		}
		else {
			calendar.add(GregorianCalendar.DATE, 7 - dayOfWeek);
		}
		return WFUtility.convertDateToString(calendar);
	}

	/**
	* Description: This method builds the exception details report and
	*			   sends it to the client as a downloadable file.
	*
	* @param HttpServletRequest request	    - HTTP request object
	* @param HttpServletResponse response	    - HTTP response object 
	*
	* @return void
	*/
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {

		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;


		String _value = null;
		try {

			// The flag is checked again inside the lock, so _jspx_init runs once even when
			// requests arrive together.
			if (_jspx_inited == false) {
				synchronized (this) {
					if (_jspx_inited == false) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// Uncaught errors are forwarded to /general/errorpage.jsp. The page uses an 8 KB
			// buffer, which lets clearBuffer drop earlier output.
			pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");

	WFSession wfsession = null;
	boolean _jspx_specialwfsession = false;

synchronized (session) {
			// Scope 3 is session scope. The lookup and creation sit inside the session lock, so
			// concurrent requests share one WFSession.
			wfsession = (WFSession) pageContext.getAttribute("wfsession", 3);
			if (wfsession == null ){
				_jspx_specialwfsession = true;
				try
				{
					 wfsession = (WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
				}
				catch (ClassNotFoundException exc)
				{
					throw new InstantiationException(exc.getMessage());
				}
				catch (Exception exc)
				{
					throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
				}
				pageContext.setAttribute("wfsession", wfsession, 3);
			}
}
	out.write("\r\n");

	// The session attribute is set to a fixed value on every request.
	request.getSession().setAttribute("UserName","UserName");	    
	String strApplicationPath = pageContext.getServletContext().getRealPath(
				"/");
	// A trailing separator is guaranteed so file names can be appended directly.
	if (!strApplicationPath.endsWith(File.separator))
		strApplicationPath = new StringBuffer().append(strApplicationPath).append(File.separator
				).toString();

	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();

	String strLocale = "";
	// A locale is resolved only when the session has no bundle yet. It comes from the Locale
	// parameter, or else from the first Accept-Language entry. "en-US" becomes Locale("en", "US");
	// a tag without a dash sets the language only.
	if (genRSB == null) {
		strLocale = request.getParameter("Locale");
			
		if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
		{		
			strLocale = request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";
		}
			
	Locale userLocale = null;
	StringTokenizer st = new StringTokenizer(strLocale,",");
			
	if ( st.hasMoreTokens() ) 
	{
		strLocale = st.nextToken();				
	}

	int i = strLocale.indexOf("-");
	if (i == -1) 
	{
		userLocale = new Locale(strLocale,"");
	} 
	else 
	{
		userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i + 1)
					);
	}
	PropertyResourceBundle newGenRSB = (PropertyResourceBundle)
			ResourceBundle.getBundle("pmgen",userLocale);
	wfsession.setRSB(newGenRSB);

	PropertyResourceBundle newErrRSB = (PropertyResourceBundle)
			ResourceBundle.getBundle("pmerrorCodes",userLocale);
	wfsession.setErrRSB(newErrRSB);
	
	genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();		
		// The WFUtility encoding is set only when the bundles are first loaded for this session.
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	
	String strEncoding = genRSB.getString("Encoding");	
	request.setCharacterEncoding(strEncoding);
	response.setContentType(new StringBuffer().append("text/html;charset=").append(strEncoding).toString());
	// These three headers stop the browser and proxies from caching the generated page.
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader("Expires",0);
	out.write("\r\n<script>\r\n\tvar ENCODING='");
	out.print(strEncoding);
	out.write("';\r\n</script>");
	out.write("\r\n");

	String strError = "";
	try {
	
		out.write("\r\n\t\t");
		out.write("\r\n");

	String startDate = "";
	String endDate = "";
	String strOption = request.getParameter("ReportType");
	int nMonth = 0;
	String strMonth = "";
	String strDay = "";
	int weekDate = 0;
	// weekDate is added after subtracting DAY_OF_WEEK, which aligns a date to its week start. For
	// Thursday (5), 1 gives -4 (Sunday) and 2 gives -3 (Monday).
	if (wfsession.getCabType().equalsIgnoreCase("Oracle")) {
		weekDate = 2;
	}
	else {
		weekDate = 1;
	}
	// An empty ReportDuration means the caller supplied StartDate and EndDate directly. A missing
	// ReportDuration parameter throws here.
	if (request.getParameter("ReportDuration").equalsIgnoreCase("")) {
		startDate = request.getParameter("StartDate");
		endDate = request.getParameter("EndDate");
	}
	else {
		String tempDate = request.getParameter("EndDate");
		
		// EndDate is split on its first and last dash as year-month-day. The month number goes
		// into GregorianCalendar unchanged, and GregorianCalendar counts months from 0.
		int tempYear = Integer.parseInt(tempDate.substring(0, tempDate.indexOf("-")));
	int tempMonth = Integer.parseInt(tempDate.substring(tempDate.indexOf("-") + 1, tempDate.lastIndexOf("-")));
	int tempDay = Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-") + 1, tempDate.length()
				));

	GregorianCalendar gc = new GregorianCalendar(tempYear, tempMonth, tempDay);

	if (request.getParameter("ReportDuration").equalsIgnoreCase("Week")) {
		endDate = WFUtility.convertDateToString(gc);
		// A weekly range goes back seven days from EndDate and then back to the start of that
		// week.
		gc.add(GregorianCalendar.DATE, -7);
		int dayOfWeek = gc.get(GregorianCalendar.DAY_OF_WEEK);
		gc.add(GregorianCalendar.DATE, -dayOfWeek  + weekDate);
		startDate = WFUtility.convertDateToString(gc);			
	}
	else if (request.getParameter("ReportDuration").equalsIgnoreCase("Month")) {
		endDate = WFUtility.convertDateToString(gc);
		// A monthly range starts on the first day of the previous month. For weekly reports it is
		// pulled further back to that week's start.
		gc.add(GregorianCalendar.MONTH, -1);
		gc.set(GregorianCalendar.DATE, 1);
		if (strOption.equalsIgnoreCase("W")){
			int dayOfWeek = gc.get(GregorianCalendar.DAY_OF_WEEK);
			gc.add(GregorianCalendar.DATE, -dayOfWeek  + weekDate);
		}
		startDate = WFUtility.convertDateToString(gc);			
	}
	else if (request.getParameter("ReportDuration").equalsIgnoreCase("Quarter")) {
		endDate = WFUtility.convertDateToString(gc);
		// The start goes back three months and then snaps to the first day of the quarter
		// containing that month. nMonth is 1-based, while the constructors take 0-based months 0,
		// 3, 6 and 9.
		gc.add(GregorianCalendar.MONTH, -3);			
		nMonth = gc.get(GregorianCalendar.MONTH) + 1;
		if (nMonth == 1 || nMonth == 2 || nMonth == 3) {
			gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 0, 1);
		}
		else if (nMonth == 4 || nMonth == 5 || nMonth == 6) {
			gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 3, 1);
		}
		else if (nMonth == 7 || nMonth == 8  || nMonth == 9) {
			gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 6, 1);			
		}
		else if (nMonth == 10  || nMonth == 11 || nMonth == 12) {
			gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 9, 1);
		}
		if (strOption.equalsIgnoreCase("W")){
			int dayOfWeek = gc.get(GregorianCalendar.DAY_OF_WEEK);
			gc.add(GregorianCalendar.DATE, -dayOfWeek  + weekDate);
		}
		startDate = WFUtility.convertDateToString(gc);			
	}			
	else if (request.getParameter("ReportDuration").equalsIgnoreCase("Year")) {			
		endDate = WFUtility.convertDateToString(gc);
		gc.add(GregorianCalendar.YEAR, -1);
		// nMonth is taken before the week alignment, so the "Q" snap below uses the month one year
		// back, not the aligned date.
		nMonth = gc.get(GregorianCalendar.MONTH) + 1;
		if (strOption.equalsIgnoreCase("W")){
			int dayOfWeek = gc.get(GregorianCalendar.DAY_OF_WEEK);
			gc.add(GregorianCalendar.DATE, -dayOfWeek  + weekDate);
		}

		if (strOption.equalsIgnoreCase("Q")) {
			if (nMonth == 1 || nMonth == 2 || nMonth == 3) {
				gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 0, 1);
			}
			else if (nMonth == 4 || nMonth == 5 || nMonth == 6) {
				gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 3, 1);
			}
			else if (nMonth == 7 || nMonth == 8  || nMonth == 9) {
				gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 6, 1);			
			}
			else if (nMonth == 10  || nMonth == 11 || nMonth == 12) {
				gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 9, 1);
			}						
		}
		// For "M" and "Q" the start is moved to day 1. After a quarter snap it is already day 1.
		if (strOption.equalsIgnoreCase("M") || strOption.equalsIgnoreCase("Q")){
			gc.set(GregorianCalendar.DATE, 1);
		}
		startDate = WFUtility.convertDateToString(gc);			
	}
	
	}
	out.write("\r\n\t\t");
	out.write("\r\n");
	out.write("\r\n\r\n");
	out.write("\r\n\t\t");
	out.write("\r\n");

	String strProcessDefId = request.getParameter("ProcessDefId");
	String strExceptionId = request.getParameter("ExceptionId");
	String strProcessName = request.getParameter("ProcessName");
	String strExceptionName = request.getParameter("ExceptionName");
	
	if (strProcessDefId == null || strProcessDefId.equalsIgnoreCase("null") 
								|| strProcessDefId.equalsIgnoreCase("")) {
		strProcessDefId = null;
		strProcessName = genRSB.getString("ALL_PROCESSES");
	}
	if (strExceptionId == null || strExceptionId.equalsIgnoreCase("null") 
								|| strExceptionId.equalsIgnoreCase("")) {
		strExceptionId = null;
		strExceptionName = genRSB.getString("ALL_EXCEPTIONS");
	}			

	int nExceptionDetailsMainCode = 0;	
	String strExceptionResponse = WFReport.WFGetWorkItemExceptionLog(wfsession.getJtsIp(),
		wfsession.getJtsPort(),
		wfsession.getDebugValue(),
		wfsession.getEngineName(),
		wfsession.getSessionId(),
		strProcessDefId,
		strExceptionId,
		startDate,
		endDate,
		strOption);

	WFXmlResponse exceptionDetailsXmlResponse = new WFXmlResponse(strExceptionResponse);
	nExceptionDetailsMainCode = Integer.parseInt((String)
	exceptionDetailsXmlResponse.getVal("MainCode"));

	// A MainCode of 18 is let through like success. Any other positive code is thrown as a
	// WFException and ends up in the alert page below.
	if (nExceptionDetailsMainCode > 0
			&& nExceptionDetailsMainCode !=  18) {
		throw new WFException(exceptionDetailsXmlResponse.getVal("MainCode"),
				exceptionDetailsXmlResponse.getVal("SubErrorCode"),
				exceptionDetailsXmlResponse.getVal("TypeOfError"),
				exceptionDetailsXmlResponse.getVal("Subject"),
				exceptionDetailsXmlResponse.getVal("Description"),
				"Exception Log");
	}

	WFXmlList logList = exceptionDetailsXmlResponse.createList("ResultList", "Result");
	out.write("\r\n");
	out.write("\r\n\t\t");

	// The report has a single value column. data row 0 holds each period's start and row 1 its
	// end.
	int nWidth = 1;
	int nSize  = WFUtility.getDateDiff(WFUtility.getDateObject(startDate),WFUtility.getDateObject(endDate),request.getParameter("ReportType"));
	String[][] data = new String[2][nSize];
	double[][] reportData = new double[nSize][nWidth];
	String[] header = new String[nWidth];

	String strReportExceptionId = request.getParameter("ExceptionId");
	// This builds a one-element lookup from exception id to column index. nWidth is 1, so index 0
	// is the only valid one.
	String strExceptionXml = new StringBuffer().append("<").append(strReportExceptionId).append(">0</").append(strReportExceptionId).append(">").toString();

	WFXmlResponse exceptionXml = new WFXmlResponse(strExceptionXml);
	
	out.write("\r\n\r\n\t\t");
	out.write("\r\n");
	out.write("\t\r\n");


	//date xml gets formed here
	int count = 0;
	String maxDate = startDate;
	String nextMinDate = startDate;

	String strReportType = request.getParameter("ReportType");
	
	// "*" is handled like a daily report when the periods are built.
	if (strReportType.equalsIgnoreCase("*")) {
		strReportType = "D";
	}

	String dateXml = "<DateList>";
	// When start equals end there is exactly one period, at position 0.
	if (WFUtility.getDateObject(startDate).equals(WFUtility.getDateObject(endDate) ) ) {
		dateXml = new StringBuffer().append(dateXml).append("<").append(nextMinDate).append(">").append("0").append("</").append(nextMinDate).append(">\n").toString();
		data[0][0] = startDate;	
		data[1][0] = startDate;
	}
	else {
		// maxDate trails the period being added, so the period that reaches endDate is still
		// emitted. For example, three consecutive days with "D" give three entries at positions 0,
		// 1 and 2. count must stay below the nSize from getDateDiff, because it indexes data.
		while (WFUtility.getDateObject(maxDate).before(WFUtility.getDateObject(endDate))) {
			// For "*" only the start date is recorded, at position 0, and the loop ends at once.
			if (request.getParameter("ReportType").equalsIgnoreCase("*")) {
				dateXml = new StringBuffer().append(dateXml).append("<").append(startDate).append(">").append(count).append("</").append(startDate).append(">\n").toString();				
				break;
			}
			else if (strReportType.equalsIgnoreCase("D")) {
				maxDate = nextMinDate;
				dateXml = new StringBuffer().append(dateXml).append("<").append(nextMinDate).append(">").append(count).append("</").append(nextMinDate).append(">\n").toString();
				data[0][count] = nextMinDate;
				data[1][count] = nextMinDate;
				nextMinDate  = WFUtility.addDayToCalendar(nextMinDate);
				++count;
			}		
			else if (strReportType.equalsIgnoreCase("W")) {
				// The period end is snapped to the end of its week by addWeekToCalendar, and
				// clipped to endDate. The next period starts the day after.
				maxDate = addWeekToCalendar(nextMinDate, wfsession.getCabType());
				if (WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate))) {
					maxDate  = endDate;
				}				
				dateXml = new StringBuffer().append(dateXml).append("<").append(nextMinDate).append(">").append(count).append("</").append(nextMinDate).append(">\n").toString();
				data[0][count] = nextMinDate;
				data[1][count] = maxDate;
				nextMinDate  = WFUtility.addDayToCalendar(maxDate);
				++count;
			}		
			else if (strReportType.equalsIgnoreCase("M")) {
				maxDate = WFUtility.addMonthToCalendar(nextMinDate);	
				dateXml = new StringBuffer().append(dateXml).append("<").append(nextMinDate).append(">").append(count).append("</").append(nextMinDate).append(">\n").toString();
				if (WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate))) {
					maxDate  = endDate;
				}				
				data[0][count] = nextMinDate;
				data[1][count] = maxDate;
				nextMinDate  = WFUtility.addDayToCalendar(maxDate);
				++count;
			}		
			else if (strReportType.equalsIgnoreCase("Q")) {
				maxDate = WFUtility.addQuarterToCalendar(nextMinDate);
				if (WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate))) {
					maxDate  = endDate;
				}				
				data[0][count] = nextMinDate;
				data[1][count] = maxDate;
				dateXml = new StringBuffer().append(dateXml).append("<").append(nextMinDate).append(">").append(count).append("</").append(nextMinDate).append(">\n").toString();
				nextMinDate  = WFUtility.addDayToCalendar(maxDate);
				++count;
			}
		}
	}
	out.write("\r\n");
	out.write("\r\n\t\t");

	String strMinDate = "";
	String strMaxDate = "";
	int nDatePos = 0;
	WFXmlResponse dateListXml = new WFXmlResponse(dateXml);

	StringBuffer sb = null;	
	String space = "\t";
	
	sb = new StringBuffer(new StringBuffer().append(space).append(space).append(space).append(
			genRSB.getString("TITLE_EXCEPTIONS_DETAILS_REPORT")).append("\r\n").toString()
			);
		sb.append(new StringBuffer().append(genRSB.getString("STATUS_AS_ON")).append(" ").append(
		WFUtility.reverseDate(((HttpServletRequest) request).getParameter("DateTime"), genRSB)).append("\r\n\r\n").toString());
	sb.append(new StringBuffer().append(genRSB.getString("PROCESS_COLON")).append(" ").append(strProcessName).append("\r\n").toString());
	sb.append(new StringBuffer().append(genRSB.getString("EXCEPTION_NAME_COLON")).append(" ").append(strExceptionName).append("\r\n\r\n").toString());			
	
	String strTemp = "";
	logList.reInitialize(true);
	while (logList.hasMoreElements(true)) {
		strMinDate = logList.getVal("MinDate");
		// Only the first 10 characters of MinDate are kept, so a value carrying a time part
		// matches the date-named elements built in dateXml.
		strMinDate = strMinDate.substring(0, 10);
		strMaxDate = logList.getVal("MaxDate");
		
		// The period start is looked up in dateXml to get its column index in data and its row in
		// reportData.
		nDatePos = Integer.parseInt(dateListXml.getVal(strMinDate));
		
		// exceptionXml holds one element, named after the requested ExceptionId, with value 0. So
		// a matching log entry always goes to column 0, the only column.
		int nExceptionPos = Integer.parseInt(exceptionXml.getVal(logList.getVal("Id")));
	
		// A later log entry for the same period and exception overwrites the earlier value.
		reportData[nDatePos][nExceptionPos] = Double.parseDouble(logList.getVal("NoofExceptionRaised"));
		logList.skip(true);
	}

	// Only D, W, M and Q are translated. Any other report type is printed as given.
	String tempStr = request.getParameter("ReportType");
	
	if (tempStr.equalsIgnoreCase("D")) {
		tempStr = genRSB.getString("DAY");
	}
	else if (tempStr.equalsIgnoreCase("W")) {
		tempStr = genRSB.getString("WEEK");
	}
	else if (tempStr.equalsIgnoreCase("M")) {
		tempStr = genRSB.getString("MONTH");
	}
	else if (tempStr.equalsIgnoreCase("Q")) {
		tempStr = genRSB.getString("QUARTER");
	}
	
	sb.append(new StringBuffer().append(genRSB.getString("REPORT_TYPE_COLON")).append(" ").append(tempStr).append("\r\n\r\n").toString());
	sb.append(new StringBuffer().append(genRSB.getString("REPORT_DURATION_FROM_COLON")).append(WFUtility.reverseDate(startDate, genRSB)).append(space).append(genRSB.getString("TO_COLON")).append(" ").append(WFUtility.reverseDate(endDate, genRSB)).append("\r\n\r\n").toString());

	sb.append(new StringBuffer().append(tempStr).append(space).toString());				
	sb.append(new StringBuffer().append(genRSB.getString("EXCEPTIONS_RAISED")).append("\r\n").toString());			

	String strDateRange = "";
	for (int number = 0; number < data[0].length ; ++number)
	{
		int j = -1;
		if (strReportType.equals("D")) {
			strDateRange = WFUtility.reverseDate(data[0][number], genRSB);
		}
		else {
			strDateRange = new StringBuffer().append(genRSB.getString("FROM")).append(" ").append(WFUtility.reverseDate(
			data[0][number], genRSB)).append(" ").append(genRSB.getString("TO")).append(" ").append(WFUtility.reverseDate(
			data[1][number], genRSB)).toString();
		}

		// Counts are written as whole numbers, so any fraction is truncated.
		sb.append(new StringBuffer().append(strDateRange).append(space).append((int) reportData[number][0]).append("\r\n").toString());
	}
	
	// The buffered HTML written so far is discarded so the download holds only the report text.
	out.clearBuffer();
	response.addHeader("Content-Disposition", new StringBuffer().append("attachment; filename=").append(genRSB.getString("EXCEPTION_REPORT_XLS")).toString());

	 // The JVM's default language, not the request locale, picks the BIG5 charset. Internet
	 // Explorer gets Application/unknown; other agents get octet-stream. A request without a
	 // User-Agent header throws here.
	 if(System.getProperty("user.language").equals("zh")) {				      
	  if (request.getHeader("User-Agent").indexOf("MSIE ") != -1) {
					response.setContentType("Application/unknown; charset=BIG5");
	  }
	  else{
		response.setContentType("Application/octet-stream; charset=BIG5");
	  }			  					        
	 }else {
			if (request.getHeader("User-Agent").indexOf("MSIE") != -1) {
		  response.setContentType("Application/unknown");
		  }	
	  else{
		  response.setContentType("Application/octet-stream");
	  }
	 }
	PrintWriter oStream = response.getWriter();					
	oStream.print(sb.toString());
	oStream.flush();
	oStream.close();
	}
	catch (Exception e) {
		// WFException carries its text in strMessage. Other exceptions use getMessage, which may
		// be null.
		if (e instanceof WFException) { 
			strError = ((WFException) e).strMessage;
		}
		else {
			strError = e.getMessage();
		}
		// Errors are shown to the user as a script alert in a small HTML page instead of the file.
		out.write("\r\n<html dir=");
	out.print(genRSB.getString("HTML_DIR"));
	out.write(">\r\n<body>\r\n<script language=javascript src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\n\talert(decode_utf8('");
	out.print(WFUtility.encode(strError));
	out.write("'));\r\n</script>\r\n</body>\r\n</html>\r\n");
	}
	} catch (Throwable t) 
	{
	// The buffer is cleared so the error page starts with no partial output.
	if (out != null && out.getBufferSize() != 0)
	out.clearBuffer();
	if (pageContext != null) pageContext.handlePageException(t);
}
 finally
{
	// The page context is released even when the error page handling throws.
	if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
}
}
}
