/*
 * Builds a delay report for workflow processes and their activities, and sends it as a
 * downloadable text attachment with tab-separated columns. Each request first resolves the session
 * bean and its resource bundles. It then takes a start and end date, either from explicit
 * parameters or by counting a duration back from the end date. It fetches the activity list, the
 * activity delay log and the process delay log from the workflow server, and splits the date range
 * into buckets by report type. Each log row is placed into per-bucket arrays by looking up its
 * start date in a small date-to-index XML. The jCharts helpers above the service method write JPEG
 * files, but _jspService itself never calls them.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFProcess;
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
import java.io.Writer;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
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

/**
 * Page class on the Jasper page base. Its chart and measuring helpers are public instance methods
 * that work only on their arguments, so they share no state with each other or with requests; the
 * one field is the static init flag.
 */
public class savedelayreport extends HttpJspBase
{
	/**
	 * Renders a pie chart to a JPEG file at strImagePath. Null property objects are replaced with
	 * defaults, and the default legend is given two columns and placement code 1. Slice colors
	 * come from TestDataGenerator.getRandomPaints, so they can differ on every call. Every
	 * exception and error is caught and dropped, so a caller can only tell that the call failed
	 * from a missing or unchanged file.
	 */
	public void drawPieChart( String strImagePath, String strTitle, String[] strLabels, double[] data, PieChart2DProperties pieChart2DProperties, ChartProperties chartProperties, LegendProperties legendProperties, int nWidth, int nHeight )
	{
		if( pieChart2DProperties == null )
			pieChart2DProperties = new PieChart2DProperties();

                // set the required properties for the chart and the legend
                if( chartProperties == null )
			chartProperties = new ChartProperties();

		if( legendProperties == null ){
			legendProperties = new LegendProperties();
			((LegendAreaProperties) legendProperties).setNumColumns( 2 );
			((LegendAreaProperties) legendProperties).setPlacement( 1 );
		}

		try {
			Paint[] paints = TestDataGenerator.getRandomPaints( strLabels.length );
			PieChartDataSet pieChartDataSet = new PieChartDataSet( strTitle, data, strLabels, paints, pieChart2DProperties );
			// The caller's nHeight is replaced by a value derived from the label count, so the
			// argument has no effect on the image.
			nHeight = getPieChartHeight( strLabels.length );
			PieChart2D pieChart2D = new PieChart2D( pieChartDataSet, legendProperties, chartProperties, nWidth, nHeight );

			FileOutputStream fos = new FileOutputStream( strImagePath );
			// A quality of 1.0f asks the encoder for its highest JPEG quality.
			JPEGEncoder13.encode( pieChart2D, 1.0f, fos );
			fos.close();
		}
		catch ( Exception e ){
		}
		catch ( Throwable th ){
		}
	}

	/**
	 * Chooses a pie image height from the number of labels. Up to 20 labels use a fixed 300
	 * pixels. More labels use 23 pixels per pair of labels, with integer division, so 41 labels
	 * give (41 / 2) * 23 = 20 * 23 = 460.
	 */
	public int getPieChartHeight( int nLength )
	{
		int nHeight = 0;

		if( nLength > 20 )
			nHeight = ( nLength / 2 ) * 23;
		else
			nHeight = 300;

		return nHeight;
	}

	/**
	 * Renders a line chart of data to a JPEG at strImagePath, using genRSB for the legend text and
	 * the axis font family names. A width of -1 means automatic: five or fewer points give 500
	 * pixels, and more points call computeImageWidth with the x labels, the first data row and the
	 * axis properties. The legend carries only the WORKITEMS label. Exceptions are printed with
	 * their stack trace and then dropped; other throwables are dropped silently.
	 */
	public void drawLineChart( String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle, String[] xAxisLabels, double[][] data, LineChartProperties lineChartProperties, ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties, int nWidth, int nHeight, String strChartFlag, ResourceBundle genRSB )
	{
		float fWidthPercentage = 0.2f;

		// The default styling supplies three default strokes and three circle point shapes, one
		// pair for each of up to three series.
		if( lineChartProperties == null ){
                    // Create line properties
                    Stroke[] strokes = { LineChartProperties.DEFAULT_LINE_STROKE,
                                        LineChartProperties.DEFAULT_LINE_STROKE,
                                        LineChartProperties.DEFAULT_LINE_STROKE };

                    Shape[] shapes = { PointChartProperties.SHAPE_CIRCLE,
                                        PointChartProperties.SHAPE_CIRCLE,
                                        PointChartProperties.SHAPE_CIRCLE };

                    lineChartProperties = new LineChartProperties( strokes, shapes );
                    
                    if( data[ 0 ].length < 5 ){
                        fWidthPercentage /= ( 2 - data[ 0 ].length / 2 );
                    }
                }

                if( chartProperties == null )
                    chartProperties = new ChartProperties();


                // The default axis properties read their font names from genRSB, so genRSB must be
                // non-null whenever axisProperties is null. The scale font set here is the one
                // computeImageWidth measures with.
                if( axisProperties == null ){
                    axisProperties = new AxisProperties();
                    axisProperties.setScaleFont( new Font( genRSB.getString( "FONT_GEORGIA_NEGRETA_CURSIVA" ), Font.PLAIN, 10 ));
                    axisProperties.setAxisTitleFont( new Font( genRSB.getString( "FONT_ARIAL_NARROW" ), Font.PLAIN, 14 ));
		}
                
		if( legendProperties == null )
			legendProperties = new LegendProperties();


		AxisChart axisChart = null;

		try {
                    // Create an instance of the DataSeries object
                    DataSeries dataSeries = new DataSeries( xAxisLabels, xAxisTitle, yAxisTitle, strTitle );
                    String[] legendLabels = new String[]{ genRSB.getString( "WORKITEMS" ) };

                    if( nWidth == -1 ){
                        if( data[ 0 ].length <= 5 )
                            nWidth = 500;
                        else
                            nWidth = computeImageWidth( xAxisLabels, data[ 0 ], axisProperties, strChartFlag );
                    }

                    // The array allocated first is replaced at once by random paints, one for each
                    // row of data.
                    Paint[] paints = new Paint[ data.length ];
                    paints = TestDataGenerator.getRandomPaints( data.length );
                    // Create an instance of the AxisChartDataSet object
                    dataSeries.addIAxisChartDataSet( new AxisChartDataSet( data, legendLabels, paints, ChartType.LINE, lineChartProperties ));

                    // The 90-pixel padding between x labels is applied even to axis properties the
                    // caller passed in, so the caller's object is changed.
                    axisProperties.setPaddingBetweenXAxisLabels( 90.0F );
                    axisChart = new AxisChart( dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight );
                    FileOutputStream fos = new FileOutputStream( strImagePath );
                    JPEGEncoder13.encode( axisChart, 1.0f, fos );
                    fos.close();
		}
		catch ( Exception e ){
                    e.printStackTrace();
		}
		catch ( Throwable th ){
		}
	}

	/**
	 * Renders a single-series bar chart to a JPEG with no legend labels. When no axis properties
	 * are given, a y scale is chosen from the maximum of the first data row compared with the
	 * image height. Automatic width follows the same rule as the line chart: -1 means 500 pixels
	 * for up to five points, otherwise a measured width.
	 */
	public void drawBarChart( String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle, String[] xAxisLabels, double[][] data, BarChartProperties barChartProperties, ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties, int nWidth, int nHeight, String strChartFlag )
	{
		String[] legendLabels = null;
		float fWidthPercentage = 0.2f;

		if( barChartProperties == null ){
			barChartProperties = new BarChartProperties();

			// Narrows bars when there are fewer than four points. Because of integer division, 0
			// or 1 points give 0.2 / 2 = 0.1, and 2 or 3 points give 0.2 / 1 = 0.2.
			if( data[ 0 ].length < 4 )
				fWidthPercentage /= ( 2 - data[ 0 ].length / 2 );

			barChartProperties.setWidthPercentage( fWidthPercentage );
		}

		if( chartProperties == null )
			chartProperties = new ChartProperties();


		// The custom scale is used only when nHeight divided by the maximum exceeds 1, that is,
		// when the largest value is below the image height in pixels; otherwise the jCharts
		// default scale applies. If building the custom properties throws, the exception is
		// dropped and axisProperties stays null.
		if( axisProperties == null ){
			double dLargestData = getLargestData( data[ 0 ] );
			double dRatio = nHeight / dLargestData;

			if( dRatio > 1.0 ){
				try {
					// The step is a fifth of the maximum. From 10 upward it is rounded down to
					// tens and then raised by 10; below 10 it is raised by 1. A maximum of 230
					// gives 46, then 40, then 50. A maximum of 23 gives 4, then 5. An all-zero row
					// gives 0, then 1.
					int nIncrement = ( (int)dLargestData ) / 5;

					if( nIncrement >= 10 ){
						nIncrement = ( nIncrement / 10 ) * 10;
						nIncrement += 10;
					}	
					else
						nIncrement++;

					axisProperties = new AxisProperties( 0, nIncrement );
					axisProperties.setYAxisRoundValuesToNearest( 1 );
				}
				catch( Exception e ){}
			}
			else
				axisProperties = new AxisProperties();
		}


		// This branch keeps legendProperties null, so without caller-supplied properties AxisChart
		// receives null for the legend.
		if( legendProperties == null )
			legendProperties =null;

		AxisChart axisChart = null;

                try {
                    // Create an instance of the DataSeries object
                    DataSeries dataSeries = new DataSeries( xAxisLabels, xAxisTitle, yAxisTitle, strTitle );

                    if( nWidth == -1 ){
                        if( data[ 0 ].length <= 5 )
                            nWidth = 500;
                        else
                            nWidth = computeImageWidth( xAxisLabels, data[ 0 ], axisProperties, strChartFlag );
                    }

                    // The single random paint is overwritten right away by a GradientPaint with
                    // the same color at both ends, which fills every bar with one flat color.
                    Paint[] paints = new Paint[ 1 ];
                    paints = TestDataGenerator.getRandomPaints( 1 );

                    paints[ 0 ] = new GradientPaint( 0.0f, 0.0f, new Color( 37, 156, 113 ), nWidth, nHeight, new Color( 37, 156, 113 ));

                    // Create an instance of the AxisChartDataSet object
                    dataSeries.addIAxisChartDataSet( new AxisChartDataSet( data, legendLabels, paints, ChartType.BAR, barChartProperties ));
                    axisChart = new AxisChart( dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight );
                    FileOutputStream fos = new FileOutputStream( strImagePath );
                    JPEGEncoder13.encode( axisChart, 1.0f, fos );
                    fos.close();
		}
		catch ( Exception e ){
                    e.printStackTrace();
		}
		catch ( Throwable th ){
		}
	}

	/**
	 * Renders a clustered bar chart in which each row of data is a series, named by the matching
	 * entry in strLegendLabels. Bars get a default width percentage of 0.3. The y scale is derived
	 * from the largest value across all rows. Failures are handled as in the other chart helpers.
	 */
	public void drawClusteredBarChart( String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle, String[] xAxisLabels, String[] strLegendLabels, double[][] data, ClusteredBarChartProperties clusteredBarChartProperties, ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties, int nWidth, int nHeight, String strChartFlag )
	{
		float fWidthPercentage = 0.3f;

		if( clusteredBarChartProperties == null ){
			clusteredBarChartProperties = new ClusteredBarChartProperties();
			((BarChartProperties) clusteredBarChartProperties).setWidthPercentage( fWidthPercentage );
		}

		if( chartProperties == null )
			chartProperties = new ChartProperties();


		if( axisProperties == null ){
			double dLargestData = getLargestDataDouble( data );
			double dRatio = nHeight / dLargestData;

			if( dRatio > 1.0 ){
				try {
				// Unlike drawBarChart, the step is always rounded down to tens and then raised by
				// 10. A maximum of 230 gives 46, 40, 50. A maximum of 30 gives 6, 0, 10.
				int nIncrement = ( (int)dLargestData ) / 5;
				nIncrement = ( nIncrement / 10 ) * 10;
				nIncrement += 10;

				axisProperties = new AxisProperties( 0, nIncrement );

				axisProperties.setYAxisRoundValuesToNearest( 1 );
				}
				catch( Exception e ){}
			}
			else
				axisProperties = new AxisProperties();
		}

		if( legendProperties == null )
			legendProperties = new LegendProperties();


		AxisChart axisChart = null;

                try {
                    // Create an instance of the DataSeries object
                    DataSeries dataSeries = new DataSeries( xAxisLabels, xAxisTitle, yAxisTitle, strTitle );

                    if( nWidth == -1 ){
                        if( data[ 0 ].length <= 5 )
                            nWidth = 500;
                        else
                            nWidth = computeImageWidth( xAxisLabels, data[ 0 ], axisProperties, strChartFlag );
                    }

                    // Create Bar Chart
                    Paint[] paints = new Paint[ strLegendLabels.length ];

                    if( strLegendLabels.length >= 1 )
                            paints[ 0 ] = new GradientPaint( 0.0f, 0.0f, new Color( 202, 61, 187 ), nWidth, nHeight, new Color( 202, 61, 187 ));

                    if( strLegendLabels.length >= 2 )
                            paints[ 1 ] = new GradientPaint( 0.0f, 0.0f, new Color( 184, 167, 235 ), nWidth, nHeight, new Color( 184, 167, 235 ));

                    if( strLegendLabels.length >= 3 )
                            paints[ 2 ] = new GradientPaint( 0.0f, 0.0f, new Color( 63, 70, 158 ), nWidth, nHeight, new Color( 63, 70, 158 ));

                    // Create an instance of the AxisChartDataSet object
                    dataSeries.addIAxisChartDataSet( new AxisChartDataSet( data, strLegendLabels, paints, ChartType.BAR_CLUSTERED, clusteredBarChartProperties ));
					axisChart = new AxisChart( dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight );
					FileOutputStream fos = new FileOutputStream( strImagePath );
					JPEGEncoder13.encode( axisChart, 1.0f, fos );
					fos.close();
		}
		catch ( Exception e ){
                    e.printStackTrace();
		}
		catch ( Throwable th ){
		}
	}

	/**
	 * Cuts strName to nSize characters and appends "...", so ("Approval", 3) gives "App...". Names
	 * of length nSize or less are returned unchanged. strName must be non-null.
	 */
	public String getShortName( String strName, int nSize )
	{
		String strShortName = null;

		if( strName.length() > nSize )
			strShortName = new StringBuffer().append( strName.substring( 0, nSize )).append( "..." ).toString();
		else
			strShortName = strName;

		return strShortName;
	}

	/**
	 * Returns the first label of greatest length, because only a strictly longer label replaces
	 * the current one. An empty array returns "".
	 */
	public String getLongestName( String[] strLabels )
	{
		String strLongestLabel = "";

		for( int i = 0; i < strLabels.length; i++ ){
				if( strLabels[ i ].length() > strLongestLabel.length() )
					strLongestLabel = strLabels[ i ];
		}

		return strLongestLabel;
	}

	/**
	 * Returns the maximum of the array, floored at 0 because the running value starts at 0. An
	 * empty or all-negative array returns 0.
	 */
	public double getLargestData( double[] data )
	{
		double dLargestData = 0;

		for( int i = 0; i < data.length; i++ ){
			if( data[ i ] > dLargestData )
				dLargestData = data[ i ];
		}

		return dLargestData;
	}

	/**
	 * Returns the maximum over a two-dimensional array, also floored at 0. Every row is scanned up
	 * to data[0].length, so each row must be at least as long as the first.
	 */
	public double getLargestDataDouble( double[][] data )
	{
		double dLargestData = 0;

		for( int i = 0; i < data.length; i++ ){
			for( int j = 0; j < data[ 0 ].length; j++ ){
				if( data[ i ][ j ] > dLargestData )
					dLargestData = data[ i ][ j ];
			}
		}

		return dLargestData;
	}

	/**
	 * Returns the smallest non-zero value, starting from data[0]; for example {4, 0, 2} gives 2.
	 * An empty array throws.
	 */
	public double getSmallestData( double[] data )
	{
		double dSmallestData = 0;

		dSmallestData = data[ 0 ];
		for( int i = 0; i < data.length; i++ ){
			// to ignore all 0's in the array
			if( data[ i ] < dSmallestData && data[ i ] != 0 )
				dSmallestData = data[ i ];
		}

		return dSmallestData;
	}

	/**
	 * Estimates a chart width in pixels from font metrics taken on a throwaway 100x100 image. The
	 * width is the advance of the longest x label times the number of labels, plus one and
	 * rounded, plus twice the advance of the largest data value printed as a double. For example,
	 * a 40-pixel label across 10 labels gives round(401) = 401, and a value string "125.0" that is
	 * 30 pixels wide adds 60, for 461.
	 */
	public int computeImageWidth( String[] strXAxisLabels, double[] data, AxisProperties axisProperties, String strChartFlag )
	{
		BufferedImage bufferedImage = new BufferedImage( 100, 100, BufferedImage.TYPE_INT_RGB );
		Graphics2D graphics2D = bufferedImage.createGraphics();
		FontRenderContext fontRenderContext = graphics2D.getFontRenderContext();

		String strLongestName = getLongestName( strXAxisLabels );
		// With flag "D", five trailing spaces widen the measured label. Any other flag, including
		// null, measures the label in upper case.
		if( strChartFlag != null && strChartFlag.equals( "D" ))
			strLongestName = new StringBuffer().append( strLongestName ).append( "     " ).toString();
		else
			strLongestName = strLongestName.toUpperCase();

		TextLayout labelTextLayout = new TextLayout( strLongestName, axisProperties.getScaleFont(), fontRenderContext );
		float labelWidth = labelTextLayout.getAdvance();
		int nTotalLabelWidth = Math.round( ( labelWidth * strXAxisLabels.length ) + 1.0f );

		// Get the width of the largest String that will be on the Y axis
		double dLargestData = getLargestData( data );

		// Appending a double produces text such as "125.0", so the measured string always has a
		// decimal part.
		labelTextLayout = new TextLayout( new StringBuffer().append( dLargestData ).append( "" ).toString(), axisProperties.getScaleFont(), fontRenderContext );
		labelWidth = labelTextLayout.getAdvance();
		nTotalLabelWidth += ( ((int) ( labelWidth * 2.0f )));

		return nTotalLabelWidth;
	}

	/**
	 * Always returns 0.
	 */
	public int computeImageHeight()
	{
		return 0;
	}

	/**
	 * Moves a date forward to the end of its week. Calendar DAY_OF_WEEK runs from 1 for Sunday to
	 * 7 for Saturday, so adding 7 - day lands on Saturday; a Wednesday (4) gains 3 days. When
	 * dbType matches the literal tested here, case-insensitively, one more day is added, which
	 * lands on the following Sunday. In the default branch a Saturday comes back unchanged.
	 * Parsing and formatting are done by WFUtility.
	 */
	public static String addWeekToCalendar( String strDate, String dbType )
	{
		GregorianCalendar gc1 = WFUtility.getDateObject( strDate );

		int dayOfWeek = gc1.get( gc1.DAY_OF_WEEK );

		if (dbType.equalsIgnoreCase("Oracle")) { 
			gc1.add( gc1.DATE, ( 7 - dayOfWeek + 1 ));
		}
		else  {
			gc1.add( gc1.DATE, ( 7 - dayOfWeek ));
		}
		return WFUtility.convertDateToString( gc1 );
	}

      /**
       * Static flag so that _jspx_init runs once per class. It is checked both outside and inside
       * a lock on this.
       */
      private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  /**
   * Handles one request, in this order: page context and session bean, resource bundles and
   * encoding, date range, activity list call, activity delay call, process delay call, bucket
   * layout, filling the arrays, then the text report written through the response writer before
   * returning. Any Exception in the inner block becomes a small HTML page that shows the message
   * in a script alert. Any other throwable goes to the page context's exception handling.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;


    try {
      // The second check inside the lock stops two first requests from both running _jspx_init.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
            _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // The page context sends uncaught errors to /general/errorpage.jsp, joins the session, and
      // buffers 8192 bytes with autoflush on; clearBuffer later discards this buffer.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      com.garlevel.wfmonitor.session.WFSession wfsession = null;
      boolean _jspx_specialwfsession = false;
      // Locking the session makes lookup and creation of the session-scoped WFSession bean one
      // step, so concurrent requests on a session end up with a single bean.
      synchronized (session) {
        wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          _jspx_specialwfsession = true;
          try {
            wfsession = (com.garlevel.wfmonitor.session.WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
          }
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n");
      
			// Stores the literal text "UserName" under that session key on every request.
			request.getSession().setAttribute("UserName","UserName");

			String strApplicationPath = pageContext.getServletContext().getRealPath("/");
			if( !( strApplicationPath.endsWith(File.separator) ))
				strApplicationPath = new StringBuffer().append( strApplicationPath ).append( File.separator ).toString();

			ResourceBundle genRSB = wfsession.getRSB();
			ResourceBundle errRSB = wfsession.getErrRSB();

			String strLocale = "";
			// Bundles are loaded only when the session bean has none yet. After that they are
			// cached in wfsession, so later requests in the session keep the same locale even if
			// the Locale parameter changes.
			if (genRSB == null) {
				strLocale = request.getParameter("Locale");
				// The locale comes from the Locale parameter unless it is null, empty or "null";
				// otherwise the Accept-Language header is used. Only the first comma-separated
				// token is kept, and it is split at its first hyphen: "en-US,en" gives language en
				// and country US, while "de" gives language de with an empty country.
				strLocale = (strLocale != null && !strLocale.equalsIgnoreCase("")&& !strLocale.equalsIgnoreCase("null"))? strLocale: request.getHeader("Accept-Language");
				if (strLocale == null) strLocale = "";
				Locale userLocale = null;
				StringTokenizer st = new StringTokenizer(strLocale, ",");
				if (st.hasMoreTokens()) {
					strLocale = st.nextToken();
				}
				int i = strLocale.indexOf("-");
				if (i == -1) {
					userLocale = new Locale(strLocale, "");
				} else {
					userLocale = new Locale(strLocale
							.substring(0, i), strLocale.substring(i + 1));
				}

				PropertyResourceBundle genRSB1 = (PropertyResourceBundle) PropertyResourceBundle.getBundle("pmgen", userLocale);
				wfsession.setRSB(genRSB1);

				PropertyResourceBundle errRSB1 = (PropertyResourceBundle) PropertyResourceBundle.getBundle("pmerrorCodes",userLocale);
				wfsession.setErrRSB(errRSB1);
				genRSB = wfsession.getRSB();
				errRSB = wfsession.getErrRSB();
				// The encoding named in the new bundle is also set globally in WFUtility.
				WFUtility.setEncoding(genRSB.getString("Encoding"));
			}

			// The bundle's Encoding entry sets both the request decoding and the charset of the
			// HTML content type.
			String strEncoding =  genRSB.getString("Encoding");
			request.setCharacterEncoding(strEncoding);

			response.setContentType(new StringBuffer().append("text/html;charset=").append(strEncoding).toString());
			response.setHeader("Cache-Control","no-store"); //HTTP 1.1
			response.setHeader("Pragma","no-cache"); //HTTP 1.0
			response.setDateHeader ("Expires", 0); //prevents caching at the proxy server

       // This script goes out only on the error path. On success, clearBuffer discards it before
       // the attachment is written.
       out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");
 			String strError = ""; 
 	
			try {
      out.write("\r\n\t\t");
 
				out.write("\r\n");
 
				// Retrieve the Data from the request
				String startDate = "";
				String endDate = "";
				String strOption = request.getParameter("ReportType");

				int nMonth = 0;
				String strMonth = "";
				String strDay = "";				
				// weekDate is the DAY_OF_WEEK value on which weeks start: 1 (Sunday) by default, 2
				// (Monday) when the cab type matches the tested literal. The same cab type decides
				// which day addWeekToCalendar treats as the week's end.
				int weekDate=0;
				if(wfsession.getCabType().equalsIgnoreCase("Oracle"))
				{
					weekDate=2;
				}
				else 
				{
					weekDate=1;
				}

				// ReportDuration must be present. An empty value means StartDate and EndDate are
				// used exactly as given.
				if( (request.getParameter("ReportDuration")).equalsIgnoreCase( "" ) ){
					startDate = request.getParameter("StartDate");
					endDate = request.getParameter("EndDate");
				}
				else {
					String tempDate = request.getParameter("EndDate");

					// EndDate is split at its first and last hyphen into three integers, so it
					// must be three numbers joined by hyphens, year first.
					int tempYear = Integer.parseInt( tempDate.substring( 0, tempDate.indexOf( "-" )));
					int tempMonth = Integer.parseInt( tempDate.substring( ( tempDate.indexOf( "-" ) + 1 ), tempDate.lastIndexOf( "-" )));
					int tempDay = Integer.parseInt( tempDate.substring( ( tempDate.lastIndexOf( "-" ) + 1 ), tempDate.length()));
					GregorianCalendar gc = new GregorianCalendar( tempYear, tempMonth, tempDay );
					// For a week, the end is EndDate itself. The start moves back seven days and
					// then back to the week's first day. Landing on a Thursday (5) with weekDate 1
					// subtracts 4 to reach Sunday; with weekDate 2 it subtracts 3 to reach Monday.
					// A Sunday with weekDate 2 moves forward one day.
					if( ((request.getParameter("ReportDuration")).equalsIgnoreCase( "Week" ))){
						// Get the startDate by subtracting 7 days from the endDate
						endDate = WFUtility.convertDateToString( gc );
						gc.add( gc.DATE, -7 );
						int dayOfWeek = gc.get( gc.DAY_OF_WEEK );
						gc.add( gc.DATE,-dayOfWeek+weekDate );	
						startDate = WFUtility.convertDateToString( gc );
					}
					else if( ((request.getParameter("ReportDuration")).equalsIgnoreCase( "Month" ))){
						endDate = WFUtility.convertDateToString( gc );
						gc.add( gc.MONTH,-1 );
						gc.set( gc.DATE,1 );

						if(strOption.equalsIgnoreCase("W")){
							int dayOfWeek = gc.get( gc.DAY_OF_WEEK );
							gc.add( gc.DATE,-dayOfWeek+weekDate );				
						}

						startDate = WFUtility.convertDateToString( gc );
					}
					else if( ((request.getParameter("ReportDuration")).equalsIgnoreCase( "Quarter" ))){
						endDate = WFUtility.convertDateToString( gc );
						gc.add( gc.MONTH,-3 );
						// For a quarter, the date goes back three months and is then set to the
						// first day of that calendar quarter. nMonth counts from 1, so months 4 to
						// 6 map to calendar index 3. Weekly buckets again back up to the week's
						// start.
						nMonth = gc.get( gc.MONTH )+1;
						if(nMonth==1 || nMonth==2 || nMonth==3)
							gc = new GregorianCalendar( gc.get( gc.YEAR ), 0 ,1 );
						else if(nMonth==4 || nMonth==5 || nMonth==6 )
							gc = new GregorianCalendar( gc.get( gc.YEAR ), 3 ,1 );						
						else if(nMonth==7 || nMonth==8 || nMonth==9 )
							gc = new GregorianCalendar( gc.get( gc.YEAR ), 6 ,1 );						
						else if(nMonth==10 || nMonth==11 || nMonth==12  )
							gc = new GregorianCalendar( gc.get( gc.YEAR ), 9 ,1 );						

						if(strOption.equalsIgnoreCase("W")){
							int dayOfWeek = gc.get( gc.DAY_OF_WEEK );
							gc.add( gc.DATE,-dayOfWeek+weekDate );				
						}

						startDate = WFUtility.convertDateToString( gc );
					}
					else if( ((request.getParameter("ReportDuration")).equalsIgnoreCase( "Year" ))){
						endDate = WFUtility.convertDateToString( gc );
						// For a year, the date goes back one year, and nMonth is taken before any
						// weekly shift. "W" moves to the week's start, "Q" moves to the quarter's
						// first day, and "M" or "Q" then set day 1.
						gc.add( gc.YEAR,-1 );
						nMonth = gc.get( gc.MONTH )+1;

						if(strOption.equalsIgnoreCase("W")){
							int dayOfWeek = gc.get( gc.DAY_OF_WEEK );
							gc.add( gc.DATE,-dayOfWeek+weekDate );				
						}

						if(strOption.equalsIgnoreCase("Q")){
							if(nMonth==1 || nMonth==2 || nMonth==3)
								gc = new GregorianCalendar( gc.get( gc.YEAR ), 0 ,1 );
							else if(nMonth==4 || nMonth==5 || nMonth==6 )
								gc = new GregorianCalendar( gc.get( gc.YEAR ), 3 ,1 );						
							else if(nMonth==7 || nMonth==8 || nMonth==9 )
								gc = new GregorianCalendar( gc.get( gc.YEAR ), 6 ,1 );						
							else if(nMonth==10 || nMonth==11 || nMonth==12  )
								gc = new GregorianCalendar( gc.get( gc.YEAR ), 9 ,1 );						
						}

						if(strOption.equalsIgnoreCase("M") || strOption.equalsIgnoreCase("Q") )
							gc.set( gc.DATE,1 );

						startDate = WFUtility.convertDateToString( gc );
					}
				}

	
      out.write("\r\n\t\t");
 

		out.write("\r\n\r\n");
		/**
		* WFGetActivityList Call. Retrieve the Activity for the Process.
		*/

		String strActivityProcessDefId			= request.getParameter( "ActivityProcessDefId" );
		String strActivityProcessDefName		= request.getParameter( "ActivityProcessDefName" );
		String strActivitySortOrder				= request.getParameter( "ActivitySortOrder" );
		String strActivityOrderBy				= request.getParameter( "ActivityOrderBy" );
		String strActivityBatchOption			= request.getParameter( "ActivityBatchOption" );
		String strActivityBatchSize	= request.getParameter("ActivityBatchSize");
		String strActivityLastValue				= request.getParameter( "ActivityLastValue" );
		String strActivityLastId				= request.getParameter( "ActivityLastId" );
		String strActivityListCallFlag			= request.getParameter( "ActivityListCallFlag" );
		String strActivityType				= request.getParameter( "ActivityType" );
		String strQueueId = request.getParameter("ActivityQueueId");
		String strUserId = request.getParameter("ActivityUserId");
		String strDataFlag = request.getParameter("ActivityDataFlag");
		String strActivityLastProcessId			= request.getParameter( "ActivityLastProcessDefId" );
		String strActivityPrevOrNext			= "A";
		int nActivityMainCode					= 0;


		if ( strActivityLastProcessId == null || strActivityLastProcessId.equalsIgnoreCase( "null" ) || strActivityLastProcessId.equalsIgnoreCase( "" ) ) strActivityLastProcessId = null;

		if (strQueueId == null || strQueueId.equalsIgnoreCase("null") || strQueueId.equalsIgnoreCase("")) strQueueId = null;

		if (strUserId == null || strUserId.equalsIgnoreCase("null") || strUserId.equalsIgnoreCase("")) strUserId = null;

		if (strActivityType == null || strActivityType.equalsIgnoreCase("null") || strActivityType.equalsIgnoreCase("")) strActivityType = null;		

		// A missing batch size falls back to the user's preference, and "N" turns it into null.
		if ( strActivityBatchSize == null || strActivityBatchSize.equalsIgnoreCase( "null" ) || strActivityBatchSize.equalsIgnoreCase( "" ) )
			strActivityBatchSize	= wfsession.getPrefObject().getBatchSize();
		else if ( strActivityBatchSize.equalsIgnoreCase( "N" ) )
			strActivityBatchSize	= null;

		if ( strActivityProcessDefId != null && strActivityProcessDefId.equalsIgnoreCase( "null" ) ) strActivityProcessDefId = null;

		if ( strActivityProcessDefName != null && strActivityProcessDefName.equalsIgnoreCase( "null" ) ) strActivityProcessDefName = null;		

		if ( strActivitySortOrder == null ) strActivitySortOrder = "A";

		if ( strActivityOrderBy == null ) strActivityOrderBy = "2";

		if ( ( strActivityBatchOption != null ) && ( strActivityBatchOption.equalsIgnoreCase( "null" ) ) )
		{
			strActivityBatchOption = null;
		}

		if ( ( strActivityLastValue != null ) && ( strActivityLastValue.equalsIgnoreCase( "null" ) ) )
		{
			strActivityLastValue = null;
		}

		if ( ( strActivityLastId != null ) && ( strActivityLastId.equalsIgnoreCase( "null" ) ) )
		{
			strActivityLastId = null;
		}

		if( strActivityBatchSize != null && strActivityBatchSize.equalsIgnoreCase( "N" ) ){
			strActivityLastId = null;
			strActivityLastValue = null;
		}

		// The flag defaults to "Y". Any other value skips the activity list call and leaves the
		// response empty.
		if ( ( strActivityListCallFlag == null ) || ( strActivityListCallFlag.equalsIgnoreCase( "null" ) ) || ( strActivityListCallFlag.equalsIgnoreCase( "Y" ) ) ) strActivityListCallFlag = "Y";

		// Paging direction: a non-empty batch option other than "N" reverses the sort order, so
		// ascending "A" asks for "D". Otherwise the sort order is sent as it is.
		if ( ( strActivityBatchOption != null ) && ( ! ( strActivityBatchOption.equals( "" ) ) ) && ( ! ( strActivityBatchOption.equals( "N" ) ) ) )
			strActivityPrevOrNext = ( strActivitySortOrder.equals( "A" ) ) ? "D" : "A";
		else strActivityPrevOrNext = strActivitySortOrder;

			String strActivityInfoOutputXml = "";
			WFXmlResponse ActivityInfoXmlResponse = new WFXmlResponse( "" );

		if ( strActivityListCallFlag.equalsIgnoreCase( "Y" ) )
			{
		strActivityInfoOutputXml = WFProcess.WMGetActivityList( wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strActivityProcessDefId, strActivityType, strActivityPrevOrNext, strActivityOrderBy, strActivityLastValue, strActivityLastId, strActivityLastProcessId, strActivityBatchSize, strQueueId, strUserId, strDataFlag, strActivityProcessDefName );

		ActivityInfoXmlResponse.setXmlString( strActivityInfoOutputXml );
		nActivityMainCode = Integer.parseInt( ActivityInfoXmlResponse.getVal( "MainCode" ) );

			// Any positive MainCode other than 18 aborts through a WFException, which the outer
			// Exception handler shows as an alert. Code 18 passes through like success.
			if ( nActivityMainCode > 0 && nActivityMainCode != 18 )
				throw new WFException( ActivityInfoXmlResponse.getVal( "MainCode" ), ActivityInfoXmlResponse.getVal( "SubErrorCode" ), ActivityInfoXmlResponse.getVal( "TypeOfError" ), ActivityInfoXmlResponse.getVal( "Subject" ), ActivityInfoXmlResponse.getVal( "Description" ), "activitylist_process.process" );
			}

			// The counts are compared as text below; equal text is read as every item having been
			// returned.
			String strActivityTotalCount = ActivityInfoXmlResponse.getVal( "TotalCount" );
			String strActivityRetrievedCount = ActivityInfoXmlResponse.getVal( "RetrievedCount" );
			
			boolean boolNextActivityBatch = false, boolPrevActivityBatch = false;

		// After "N", a previous batch always exists, and a further next batch exists only if the
		// counts differ; "P" is the mirror image. With no option only a next batch can exist, and
		// an empty RetrievedCount clears both flags.
		if ( ( strActivityBatchOption != null ) && ( ! ( strActivityBatchOption.equals( "" ) ) ) )
			{
			if ( strActivityBatchOption.equals( "N" ) ) {
					boolPrevActivityBatch = true;
					if ( !strActivityRetrievedCount.equals( strActivityTotalCount ) )
						boolNextActivityBatch = true;
				}
			else if ( strActivityBatchOption.equals( "P" ) ) {
					boolNextActivityBatch = true;
					if (! strActivityRetrievedCount.equals( strActivityTotalCount ) )
						boolPrevActivityBatch = true;
				}
			}
		else {
			if ( ! strActivityRetrievedCount.equals( strActivityTotalCount ) )
				boolNextActivityBatch = true;
			}

		if ( strActivityRetrievedCount == null || strActivityRetrievedCount.equals( "" ) )
			{
				boolNextActivityBatch = false;
				boolPrevActivityBatch = false;
			}

		boolean isActivityAscending = true;

		// A backward batch is traversed with the reverse flag.
		if ( ( strActivityBatchOption != null ) && ( strActivityBatchOption.equals( "P" ) ) )
			isActivityAscending = false;
		
		strActivityOrderBy = ( strActivityOrderBy == null ) ?	"2" : strActivityOrderBy;
		String strActivityOrderByFld = "Name";

		if ( strActivityOrderBy.equals( "2" ) ) strActivityOrderByFld = "Name";
		if ( strActivityOrderBy.equals( "3" ) ) strActivityOrderByFld = "NoOfWorkitems";
		if ( strActivityOrderBy.equals( "4" ) ) strActivityOrderByFld = "NoOfDelayedWorkitems";
		if ( strActivityOrderBy.equals( "5" ) ) strActivityOrderByFld = "ProcessName";

			WFXmlList activityList = ActivityInfoXmlResponse.createList( "ActivityList", "ActivityInfo" );

      out.write("\r\n\r\n");
      out.write("\r\n\t\t");
 
      out.write("\r\n");
 
			// nSize is the number of report buckets between the two dates for ReportType, as
			// computed by WFUtility.getDateDiff. It sizes every per-bucket array, so the bucket
			// loop below must not fill more than nSize entries.
			int nSize = WFUtility.getDateDiff( WFUtility.getDateObject( startDate ), WFUtility.getDateObject( endDate ), request.getParameter("ReportType") );
			// data[0] holds each bucket's start date and data[1] its end date.
			String[][] data = new String[ 2 ][ nSize ];
			String[][] activityData = null;
			String[] header = null;
			String activityXml = "";
			String tempActivityName = "";

			String strTotalProcessInstances = genRSB.getString("TOTAL_PROCESS_INSTANCES");
			String strDelayedInstances = genRSB.getString("DELAYED_INSTANCES");
			String strAverageDelay = genRSB.getString("AVG_DELAY");
			String[] strLegends = { strTotalProcessInstances, strDelayedInstances, strAverageDelay };

			// get the activity list only when there is a need for the name
			if( ( request.getParameter("ActivityListCallFlag") ).equalsIgnoreCase( "Y" ) ){

				// create the size of the array
				activityData = new String[ nSize ][ Integer.parseInt( strActivityRetrievedCount ) ];
				header = new String[ Integer.parseInt( strActivityRetrievedCount ) ];

				// create the xml for the activities
				int posCount = 0;
				activityList.reInitialize( isActivityAscending );
				while( activityList.hasMoreElements( isActivityAscending ) ){
					tempActivityName = ( activityList.getVal( "Name" ) ).trim();
					// Builds a name-to-column map as XML: activities Review and Approve give
					// "<Review>0</Review><Approve>1</Approve>". Names are trimmed and used as
					// element names, so the later lookup relies on each name being a valid XML
					// element name.
					activityXml = new StringBuffer().append( activityXml ).append( "<" ).append( tempActivityName ).append( ">" ).append( posCount ).append( "</" ).append( tempActivityName ).append( ">" ).toString();
					header[ posCount++ ] = tempActivityName;

					activityList.skip( isActivityAscending );
				}
			}

			// create the data for the process
			double[][] processData = new double[ 3 ][ nSize ];

      out.write("\r\n\t\t");
 
      out.write("\r\n");
			/*
			* WFGetActivityDelayLog Call. Retrieve the delay information for the Activity.
			*/

			String strProcessDefID = request.getParameter("ProcessDefId");
			String strActivityID = request.getParameter("ActivityId");
			String strProcessName  = request.getParameter( "ProcessName" );
			String strActivityDelayCallFlag = request.getParameter("ActivityDelayCallFlag");
			if ( (strActivityDelayCallFlag == null ) || (strActivityDelayCallFlag.equalsIgnoreCase( "null" )) || (strActivityDelayCallFlag.equalsIgnoreCase( "Y" )) ) strActivityDelayCallFlag = "Y";

			// Without a process id the call covers every process, and the report heading shows
			// "All Processes".
			if ( strProcessDefID == null || strProcessDefID.equalsIgnoreCase("null") || strProcessDefID.equalsIgnoreCase("") ) { 
				strProcessDefID = null;
				strProcessName = "All Processes";
			}

			if ( strActivityID == null || strActivityID.equalsIgnoreCase("null") || strActivityID.equalsIgnoreCase("")) strActivityID = null;

			int nActivityDelayMainCode = 0;

			WFXmlResponse activityDelayXmlResponse = new WFXmlResponse( "" );

		if ( strActivityDelayCallFlag.equalsIgnoreCase( "Y" ) ){
			activityDelayXmlResponse = new WFXmlResponse( WFReport.WFGetActivityDelayLog( wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strProcessDefID, strActivityID, startDate, endDate, strOption ));		

			nActivityDelayMainCode = Integer.parseInt( activityDelayXmlResponse.getVal( "MainCode" ));

			// The exception is built and caught at once, so a failing MainCode here stops nothing.
			// The response is still reshaped and read below.
			if( nActivityDelayMainCode > 0 && nActivityDelayMainCode != 18 ){
				try{
				throw new WFException( activityDelayXmlResponse.getVal( "MainCode" ), activityDelayXmlResponse.getVal( "SubErrorCode" ), activityDelayXmlResponse.getVal( "TypeOfError" ), activityDelayXmlResponse.getVal( "Subject" ), activityDelayXmlResponse.getVal( "Description" ), "Activity Delay Report" );
				}catch( Exception e ){}
			}
		}

		// WFUtility.ModifyXml receives the call name and the ActivityList/Activity element names,
		// and its result replaces the response before the ResultList/Result list is built.
		activityDelayXmlResponse = WFUtility.ModifyXml( activityDelayXmlResponse, "WFGetActivityDelayLog", "ActivityList", "Activity" );

		WFXmlList activityDelayLogList = activityDelayXmlResponse.createList( "ResultList", "Result" );

      out.write("\r\n");
      out.write("\r\n\t\t");
 
      out.write("\r\n");
 
		/**
		*	WFGetProcessDelayLog Call
		*/

		String strProcessDelayDefID  = request.getParameter( "ProcessDefId" );
		// ProcessName is read again and normalized the same way for the process delay call.
		strProcessName  = request.getParameter( "ProcessName" );
		String endTime  = request.getParameter( "EndTime" );
		String startTime  = request.getParameter( "StartTime" );

		if ( strProcessDelayDefID == null || strProcessDelayDefID.equalsIgnoreCase("null") || strProcessDelayDefID.equalsIgnoreCase("") ) { 
			strProcessDelayDefID = null;
			strProcessName = "All Processes";
		}

		int nProcessDelayMainCode = 0;

			// Unlike the activity delay call, this call always runs. Start and end are sent as the
			// date and the time parameter joined by a space.
			WFXmlResponse processDelayXmlResponse = new WFXmlResponse( WFReport.WFGetProcessDelayLog( wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strProcessDelayDefID, startDate + " " + startTime, endDate + " " + endTime, strOption ));		

		nProcessDelayMainCode = Integer.parseInt( processDelayXmlResponse.getVal( "MainCode" ) );

			if ( nProcessDelayMainCode > 0 && nProcessDelayMainCode != 18 )
							throw new WFException( processDelayXmlResponse.getVal( "MainCode" ), processDelayXmlResponse.getVal( "SubErrorCode" ), processDelayXmlResponse.getVal( "TypeOfError" ), processDelayXmlResponse.getVal( "Subject" ), processDelayXmlResponse.getVal( "Description" ), "Process Delay Report" );

			WFXmlList processDelayLogList = processDelayXmlResponse.createList( "ResultList", "Result" );
		

      out.write("\r\n");
      out.write("\r\n\t\t");
 
      out.write("\r\n");
      out.write("\t\r\n");
 
		// create a xml to specify the positions of the date
		int count = 0;
		String maxDate = startDate;
		String nextMinDate = startDate;
		String strReportType = request.getParameter("ReportType");
		// "*" is treated as daily for the labels and date ranges printed later.
		if( strReportType.equalsIgnoreCase( "*" ) ) strReportType = "D";
		String dateXml = "<DateList>";

			// Equal start and end dates produce one bucket at index 0 whose start and end are both
			// startDate.
			if( WFUtility.getDateObject(startDate).equals(WFUtility.getDateObject(endDate))){
				dateXml = new StringBuffer().append( dateXml ).append( "<" ).append( nextMinDate ).append( ">" ).append( 0 ).append( "</" ).append( nextMinDate ).append( ">\n" ).toString();
				data[ 0 ][ 0 ] = startDate;
				data[ 1 ][ 0 ] = startDate;
			}
			else{
				// Each pass fills bucket count and moves nextMinDate past that bucket's end. For
				// daily buckets maxDate trails one step behind, so a span of day offsets 0 to 2
				// gives buckets 0, 1 and 2, and the loop stops once maxDate reaches endDate.
				while( WFUtility.getDateObject( maxDate ).before( WFUtility.getDateObject( endDate ))) {

					// A raw "*" writes a single entry with index 0 and leaves the loop without
					// filling data.
					if(( request.getParameter("ReportType") ).equalsIgnoreCase("*")){
					dateXml = new StringBuffer().append( dateXml ).append( "<" ).append( startDate ).append( ">" ).append( count ).append( "</" ).append( startDate ).append( ">\n" ).toString();
					break;
					}

					else if( strReportType.equalsIgnoreCase("D")){
						maxDate = nextMinDate;

						dateXml = new StringBuffer().append( dateXml ).append( "<" ).append( nextMinDate ).append( ">" ).append( count ).append( "</" ).append( nextMinDate ).append( ">\n" ).toString();
				
						data[ 0 ][ count ] = nextMinDate;
						data[ 1 ][ count ] = nextMinDate;

						nextMinDate = WFUtility.addDayToCalendar( nextMinDate );
						count++;
					}
					else if( strReportType.equalsIgnoreCase("W") ){
						// The week's end comes from addWeekToCalendar with the cab type and is
						// clamped to endDate. The next bucket starts the day after it.
						maxDate = addWeekToCalendar( nextMinDate,wfsession.getCabType() );
						if( WFUtility.getDateObject( maxDate ).after( WFUtility.getDateObject( endDate ))){
							maxDate = endDate;
						}

						dateXml = new StringBuffer().append( dateXml ).append( "<" ).append( nextMinDate ).append( ">" ).append( count ).append( "</" ).append( nextMinDate ).append( ">\n" ).toString();

						data[ 0 ][ count ] = nextMinDate;
						data[ 1 ][ count ] = maxDate;
		
						nextMinDate = WFUtility.addDayToCalendar( maxDate );
						count++;
					}
					else if( strReportType.equalsIgnoreCase("M") ){
						// The month's end comes from WFUtility.addMonthToCalendar and is clamped
						// to endDate. The next bucket starts the day after it.
						maxDate = WFUtility.addMonthToCalendar( nextMinDate );

						dateXml = new StringBuffer().append( dateXml ).append( "<" ).append( nextMinDate ).append( ">" ).append( count ).append( "</" ).append( nextMinDate ).append( ">\n" ).toString();

						if( WFUtility.getDateObject( maxDate ).after( WFUtility.getDateObject( endDate ))){
							maxDate = endDate;
						}
					
						data[ 0 ][ count ] = nextMinDate;
						data[ 1 ][ count ] = maxDate;
				
						nextMinDate = WFUtility.addDayToCalendar( maxDate );
						count++;
					}
					else if( strReportType.equalsIgnoreCase("Q") ){
						// Quarters follow the same pattern, using WFUtility.addQuarterToCalendar.
						maxDate = WFUtility.addQuarterToCalendar( nextMinDate );

						if( WFUtility.getDateObject( maxDate ).after( WFUtility.getDateObject( endDate ))){
							maxDate = endDate;
						}
						data[ 0 ][ count ] = nextMinDate;
						data[ 1 ][ count ] = maxDate;
			
						dateXml = new StringBuffer().append( dateXml ).append( "<" ).append( nextMinDate ).append( ">" ).append( count ).append( "</" ).append( nextMinDate ).append( ">\n" ).toString();

						nextMinDate = WFUtility.addDayToCalendar( maxDate );
						count++;
					}
				}
			}

      out.write("\r\n");
      out.write("\r\n\r\n\t\t");
 
		String strMinDate = "";
		String strMaxDate = "";
		int nDatePos = 0;
		int nActivityPos = 0;
		// Both maps are parsed once and then queried with getVal(tag) to turn a date or an
		// activity name into an index.
		WFXmlResponse dateListXml = new WFXmlResponse( dateXml );
		WFXmlResponse activityListXml = new WFXmlResponse( activityXml );

			// For each process log row, the first 10 characters of MinDate are looked up as a
			// bucket start. Rows whose date is not a bucket start are skipped.
			processDelayLogList.reInitialize( true );
			while( processDelayLogList.hasMoreElements( true )){

				strMinDate = processDelayLogList.getVal( "MinDate" );
				strMinDate = strMinDate.substring( 0, 10 );
				strMaxDate = processDelayLogList.getVal( "MaxDate" );

				if ( ! ( dateListXml.getVal( strMinDate ).equals( "" ) ) ){
				nDatePos = Integer.parseInt( dateListXml.getVal( strMinDate ));

					// An empty field is stored as 0.
					if( processDelayLogList.getVal( "TotalCompletedWorkitems" ).equals( "" )){
						 processData[ 0 ][ nDatePos ] = Double.parseDouble( "0" );
					}
					else{
						 processData[ 0 ][ nDatePos ] = Double.parseDouble( processDelayLogList.getVal( "TotalCompletedWorkitems" ));
					}
	
					if( processDelayLogList.getVal( "NumberofWorkitemsinDelay" ).equals( "" ) ){
						processData[ 1 ][ nDatePos ] = Double.parseDouble( "0" );
					}
					else{
						processData[ 1 ][ nDatePos ] = Double.parseDouble( processDelayLogList.getVal( "NumberofWorkitemsinDelay" ));
					}

					if( processDelayLogList.getVal( "AverageDelay" ).equals( "" ) ){
						processData[ 2 ][ nDatePos ] = Double.parseDouble( "0" );
					}
					else{
						// The stored value is AverageDelay divided by NumberofWorkitemsinDelay, so
						// 600 and 4 give 150.
						processData[ 2 ][ nDatePos ] = Double.parseDouble( processDelayLogList.getVal( "AverageDelay" )) / Double.parseDouble( processDelayLogList.getVal( "NumberofWorkitemsinDelay" ));
					}
				}
				processDelayLogList.skip( true );
			}
				
			// get the data for the activities
			activityDelayLogList.reInitialize( true );
			// Each matching activity log row carries a nested ActivityList. Each entry's raw XML
			// goes into activityData at its bucket and at the column that activityListXml gives
			// for its ActivityName, so every ActivityName must appear in activityXml.
			while( activityDelayLogList.hasMoreElements( true )){

				strMinDate = activityDelayLogList.getVal( "MinDate" );
				strMinDate = strMinDate.substring( 0, 10 );
				strMaxDate = activityDelayLogList.getVal( "MaxDate" );

				if ( ! ( dateListXml.getVal( strMinDate ).equals( "" ) ) ) { 
					nDatePos = Integer.parseInt( dateListXml.getVal( strMinDate ));
					WFXmlList activityInfoList = activityDelayLogList.createList( "ActivityList", "Activity" );

					activityInfoList.reInitialize( true );
					while( activityInfoList.hasMoreElements( true )){
						nActivityPos = Integer.parseInt( activityListXml.getVal( activityInfoList.getVal( "ActivityName" ) ) );
						activityData[ nDatePos ][ nActivityPos ] = activityInfoList.getVal( "Activity" );
						activityInfoList.skip( true );
					}

				}
				activityDelayLogList.skip( true );
			}

			// The report text starts with a title block (title, status time, process, report type,
			// date range) and then has one section per bucket, using tabs between columns.
			StringBuffer sb = null;
			String space ="\t";
			sb= new StringBuffer( new StringBuffer().append( space ).append( space ).append( space ).append( genRSB.getString("TITLE_DELAY_REPORT")).append( "\r\n" ).toString() );
			sb.append( new StringBuffer().append( genRSB.getString("STATUS_AS_ON")).append( " " ).append( WFUtility.reverseDate( request.getParameter("DateTime"), genRSB ) ).append( "\r\n\r\n" ).toString() );
			sb.append( new StringBuffer().append( genRSB.getString("PROCESS_COLON")).append( " " ).append( strProcessName ).append( "\r\n\r\n" ).toString() );
			// D, W, M and Q are replaced by localized labels. Any other value, including "*", is
			// printed as given.
			String tempStr = request.getParameter("ReportType");
			if( tempStr.equalsIgnoreCase( "D" ) )
				tempStr = genRSB.getString("DAY");
			else if( tempStr.equalsIgnoreCase( "W" ) )
				tempStr = genRSB.getString("WEEK");
			else if( tempStr.equalsIgnoreCase( "M" ) )
				tempStr = genRSB.getString("MONTH");
			else if( tempStr.equalsIgnoreCase( "Q" ) )
				tempStr = genRSB.getString("QUARTER");

			sb.append( new StringBuffer().append( genRSB.getString("REPORT_TYPE_COLON")).append( " " ).append( tempStr ).append( "\r\n\r\n" ).toString() );
			sb.append( new StringBuffer().append( genRSB.getString("REPORT_DURATION_FROM_COLON")).append( " " ).append( WFUtility.reverseDate( startDate, genRSB ) ).append( space ).append( genRSB.getString("TO_COLON")).append( " " ).append( WFUtility.reverseDate( endDate, genRSB ) ).append( "\r\n\r\n\r\n" ).toString() );

			int number = 0;		
			// Each section has a heading with a 1-based index and the date range, then the three
			// process figures, then one tab-separated row per activity.
			for( number = 0; number < data[ 0 ].length;number++) 
			{
				String strDateRange = "";
				String strProcessTotal = "";
				String strProcessDelayed = "";
				String strProcessAverageDelay = "";
				// Process figures are truncated to int, so 150.75 prints as 150.
				if( processData[ 0 ][ number ] == 0 )
					strProcessTotal = "0";
				else
					strProcessTotal = new StringBuffer().append( (int)processData[ 0 ][ number ] ).append( "" ).toString();

				if( processData[ 1 ][ number ] == 0 )
					strProcessDelayed = "0";
				else
					strProcessDelayed = new StringBuffer().append( (int)processData[ 1 ][ number ] ).append( "" ).toString();

				if( processData[ 2 ][ number ] == 0 )
					strProcessAverageDelay = "0";
				else
					strProcessAverageDelay = new StringBuffer().append( (int)processData[ 2 ][ number ] ).append( "" ).toString();

				// The check uses strReportType, in which "*" has become "D", so daily and "*"
				// reports show one date and the others show a from-to range.
				if( strReportType.equals( "D" ) )
				strDateRange = new StringBuffer().append( genRSB.getString("OPEN_SQ_BRACKET")).append( " " ).append( WFUtility.reverseDate( data[ 0 ][ number ], genRSB ) ).append( " " ).append( genRSB.getString("CLOSE_SQ_BRACKET")).toString();
				else 
				strDateRange = new StringBuffer().append( genRSB.getString("OPEN_SQ_BRACKET")).append( " " ).append( genRSB.getString("FROM")).append( WFUtility.reverseDate( data[ 0 ][ number ], genRSB ) ).append( " " ).append( genRSB.getString("TO")).append( " " ).append( WFUtility.reverseDate( data[ 1 ][ number ], genRSB ) ).append( " " ).append( genRSB.getString("CLOSE_SQ_BRACKET")).toString();
				int DayIndex = number+1;
				
				sb.append( new StringBuffer().append( "\r\n" ).append( tempStr ).append( "  " ).append( DayIndex ).append( space ).append( strDateRange ).append( "\r\n" ).toString() );
				sb.append( new StringBuffer().append( genRSB.getString("PROCESS_INSTANCES_COMPLETED")).append( " " ).append( strProcessTotal ).append( "\r\n" ).toString() );
				sb.append( new StringBuffer().append( genRSB.getString("DELAYED_INSTANCES_COLON")).append( " " ).append( strProcessDelayed ).append( "\r\n" ).toString() ); 
				sb.append( new StringBuffer().append( genRSB.getString("AVG_DELAYED_TIME_1")).append( " " ).append( strProcessAverageDelay).append( "\r\n\r\n" ).toString() );

				sb.append( new StringBuffer().append( genRSB.getString("WORKSTEP_NAME")).append( space ).append( genRSB.getString("TOTAL_WORKITEMS_PROCESSED")).append( space ).append( genRSB.getString("WORKITEMS_PROCESSED_WITH_DELAY")).append( space ).append( genRSB.getString("AVG_DELAY")).append( "\r\n" ).toString() );
				WFXmlResponse tempResponse = new WFXmlResponse();

				// For each activity column, an empty cell prints zeros. Otherwise the fields are
				// read from the stored XML, and missing ones become "0". The average is
				// AverageDelay over the delayed count, printed as double text such as "150.0".
				for( int nLocal = 0; nLocal < header.length; nLocal++ ){

					tempResponse.setXmlString( activityData[ number ][ nLocal ] );
					if( activityData[ number ][ nLocal ] == null ){
						strProcessTotal = "0";
						strProcessDelayed = "0";
						strProcessAverageDelay = "0";
					}
					else{
						strProcessTotal = tempResponse.getVal( "TotalNumberofWorkitems" );
						if( strProcessTotal.equals( "" ))
							strProcessTotal = "0";

						strProcessDelayed = tempResponse.getVal( "NumberofWorkitemsinDelay" );
						if( strProcessDelayed.equals( "" ))
							strProcessDelayed = "0";

						strProcessAverageDelay = tempResponse.getVal( "AverageDelay" );
						if( strProcessAverageDelay.equals( "" ))
							strProcessAverageDelay = "0";
						else
							strProcessAverageDelay = new StringBuffer().append( Double.parseDouble( strProcessAverageDelay ) / Double.parseDouble( strProcessDelayed ) ).append( "" ).toString();
					}
					sb.append( new StringBuffer().append( header[ nLocal ] ).append( space ).append( strProcessTotal ).append( space ).append( strProcessDelayed ).append( space ).append( strProcessAverageDelay ).append( "\r\n" ).toString() );
				}

			}
			// Discards the buffered HTML output, so the attachment holds only the report. The
			// headers are set before the writer is obtained.
			out.clearBuffer();
	   response.addHeader("Content-Disposition", new StringBuffer().append( "attachment; filename=" ).append( genRSB.getString("DELAY_REPORT_XLS") ).toString() );
		// When the JVM user language is zh, the content type carries a BIG5 charset. In both
		// branches, a User-Agent containing the tested marker gets "Application/unknown" and any
		// other gets octet-stream.
		if(System.getProperty("user.language").equals("zh"))
		{
			if( request.getHeader("User-Agent").indexOf("MSIE ")!=-1)
				response.setContentType("Application/unknown; charset=BIG5");
			else
				response.setContentType("Application/octet-stream; charset=BIG5");
		}
			else
			{
				if( request.getHeader("User-Agent").indexOf("MSIE")!=-1)
					response.setContentType("Application/unknown");
				else
					response.setContentType("Application/octet-stream");
		
			}
			// The report goes through the response writer, and the method returns before the page
			// writer is used again.
			PrintWriter oStream = response.getWriter();
			oStream.print(sb.toString());
			oStream.flush();
			oStream.close();
			return;
}
catch(Exception e){
	// A WFException carries its message in strMessage; any other exception uses getMessage.
	if ( e instanceof WFException )
		strError = ((WFException) e).strMessage;
	else 
		strError = e.getMessage();
	
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      // The message is encoded with WFUtility.encode and decoded in the browser by decode_utf8
      // from wfgeneral.js. genRSB must be non-null here for the dir attribute.
      out.write(">\r\n<body>\r\n<script language=javascript src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\n\talert(decode_utf8('");
      out.print(WFUtility.encode(strError));
      out.write("'));\r\n</script>\r\n</body>\r\n</html>\r\n");
}
    } catch( Throwable t ) {
      // Clears pending output and hands the throwable to handlePageException, which uses the error
      // page given when the page context was created.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
      return;
    } finally {
      // Runs on every path and releases the page context back to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
